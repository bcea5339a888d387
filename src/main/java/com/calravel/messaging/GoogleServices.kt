/*
 * Reports throwables as error-level log entries under the tag "GoogleServices", which the tests
 * read back.
 */
package com.calravel.messaging

import android.util.Log

/**
 * Crash reporting is a service that is not rebuilt here: a report is logged.
 */
object GoogleServices {
    @JvmStatic
    fun reportCrash(throwable: Throwable) {
        Log.e("GoogleServices", "Crash report", throwable)
    }
}

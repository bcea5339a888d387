/*
 * Static access to the application context for code that has no Context of its own.
 */
package com.calravel.commons.android.app

import android.content.Context
import android.content.res.Configuration

/**
 * Holds the application context, set by the application at start.
 */
object Ctx {
    /**
     * Reading it before the application sets it throws, as with any unset lateinit.
     */
    lateinit var context: Context

    /** 1 small, 2 normal, 3 large, 4 xlarge. */
    @JvmStatic
    fun screenSize(): Int = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
}

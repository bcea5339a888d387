/*
 * Minimal blocking HTTP helper. readText reads the whole response body as UTF-8 on the calling
 * thread.
 */
package com.calravel.commons.connection.http

import java.io.IOException
import java.net.URL

object Httpx {
    /** GETs the url; an error status or a failed connection throws IOException. */
    @JvmStatic
    @Throws(IOException::class)
    fun getString(url: String): String = URL(url).readText()
}

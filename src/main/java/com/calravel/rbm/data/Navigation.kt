/*
 * Splits a destination path at slashes and drops empty parts, so "/live//14/" reads like
 * "live/14". Missing or non-numeric segments, as in "live/x", read as null.
 */
package com.calravel.rbm.data

/**
 * A destination path such as "live/14".
 */
class Navigation(path: String) {

    private val segments = path.split('/').filter { it.isNotEmpty() }

    fun segment(index: Int): String? = segments.getOrNull(index)

    fun segmentAsInt(index: Int): Int? = segment(index)?.toIntOrNull()
}

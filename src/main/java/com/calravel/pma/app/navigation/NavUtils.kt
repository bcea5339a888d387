/*
 * Normalizes user-supplied URLs and picks a non-blank station property, preferring the live
 * selected station over the primary one.
 */
package com.calravel.pma.app.navigation

import com.google.common.base.CharMatcher
import com.calravel.commons.funx.Funx
import com.calravel.model.Model
import com.calravel.rbm.data.Station
import java.util.Optional

internal object NavUtils {
    private const val URL_PART_HTTP = "http://"
    private const val URL_PART_HTTPS = "https://"

    // Strips whitespace, adds a missing scheme and drops results too short to be a url
    @JvmStatic
    fun fixUrl(url: String?): Optional<String> =
        Funx.optional(url)
        .map(CharMatcher.whitespace()::removeFrom)
        .map { if (it.hasScheme()) it else it.prependScheme() }
        .filter { it.isValidUrl() }
        .toJava()

    /**
     * Same steps as fixUrl, but returns null where fixUrl returns an empty Optional.
     */
    fun fixUrlKt(url: String?): String? =
        url?.let { CharMatcher.whitespace().removeFrom(it) }
            ?.let { if (it.hasScheme()) it else it.prependScheme() }
            ?.takeIf { it.isValidUrl() }

    private fun String.hasScheme(): Boolean =
        lowercase().startsWith(URL_PART_HTTP) || lowercase().startsWith(URL_PART_HTTPS)

    private fun String.prependScheme(): String =
        URL_PART_HTTP + schemeDelimiters.trimLeadingFrom(this)

    private fun String.isValidUrl(): Boolean
        = this.length > URL_PART_HTTP.length + 3

    /**
     * The sequence is lazy, so getter runs on the primary station only when the live selected
     * station is null or gives a blank value; returns null if neither station has one.
     */
    @JvmStatic
    fun getCurrentOrMainStationProp(model: Model, getter: (Station) -> String?): String? =
        sequenceOf(model.liveSelectedStation, model.primaryStation)
            .findFirstValidProp(getter) { !it.isNullOrBlank() }

    private fun <T, U> Sequence<T?>.findFirstValidProp(accessor: (T) -> U, valid: (U) -> Boolean): U? =
        filterNotNull().map(accessor).filter(valid).firstOrNull()
}

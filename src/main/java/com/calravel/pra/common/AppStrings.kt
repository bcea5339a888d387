/*
 * Replaces every "{app_name}" placeholder in a text with the app name resource.
 */
package com.calravel.pra.common

import com.calravel.App
import com.calravel.R

object AppStrings {
    /** Fills the app's name in for "{app_name}". */
    @JvmStatic
    fun format(text: String): String = text.replace("{app_name}", App.ctx().getString(R.string.app_name))
}

/*
 * Builds activity PendingIntents with request code 0 and always adds FLAG_IMMUTABLE to the
 * caller's flags, so callers cannot create mutable ones.
 */
package com.calravel.commons.extension.android.app

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

object PendingIntents {
    @JvmStatic
    fun getActivity(ctx: Context, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getActivity(ctx, 0, intent, flags or PendingIntent.FLAG_IMMUTABLE)
}

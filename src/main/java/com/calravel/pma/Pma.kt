/*
 * Helpers that build explicit intents to activities in one fixed package and pass a single
 * Parcelable of launch arguments under BUNDLE_KEY_LAUNCH_ARGS, read back later from activity
 * extras or fragment arguments.
 */
package com.calravel.pma

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calravel.commons.extension.android.os.toIntent
import kotlin.reflect.KClass

fun Bundle.toPmaIntent(componentClass: KClass<out Activity>): Intent =
    toIntent("com.publicmediaapps.kuen", componentClass.java.name)

fun pmaIntent(componentClass: KClass<out Activity>, launchArgs: Parcelable? = null) = Intent()
    .setClassName("com.publicmediaapps.kuen", componentClass.java.name)
    .also {
        if (launchArgs != null) {
            // The extra is added only when arguments are given, so getLaunchArgs returns null for
            // an intent built without them.
            it.putExtra(BUNDLE_KEY_LAUNCH_ARGS, launchArgs)
        }
    }

inline fun <reified T: Parcelable> Activity.getLaunchArgs() = intent.extras?.getParcelableCompat<T?>(BUNDLE_KEY_LAUNCH_ARGS)

inline fun <reified T: Parcelable> Activity.requireLaunchArgs() = checkNotNull(intent.extras?.getParcelableCompat<T?>(BUNDLE_KEY_LAUNCH_ARGS)) { "Activity doesn't have any launching arguments" }

/**
 * API 33 and later use the typed lookup, while older versions use the deprecated untyped call with
 * an unchecked cast.
 */
inline fun <reified T> Bundle.getParcelableCompat(key: String): T =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable(key, T::class.java) as T
    else @Suppress("DEPRECATION", "UNCHECKED_CAST") (getParcelable<Parcelable>(key) as T)

var Fragment.launchArgs: Parcelable?
    get() = arguments?.getParcelableCompat(BUNDLE_KEY_LAUNCH_ARGS)
    set(data) {
        // Replaces the whole arguments bundle, dropping any other keys it held.
        arguments = bundleOfLaunchArgs(data)
    }

fun bundleOfLaunchArgs(data: Parcelable?) = bundleOf(BUNDLE_KEY_LAUNCH_ARGS to data)

const val BUNDLE_KEY_LAUNCH_ARGS = "com.publicmediaapps.kuen.LAUNCH_ARGS"

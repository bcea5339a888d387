/*
 * Navigation request types, their factories, and the handler interface that App registers per
 * request class.
 */
package com.calravel.pma.app.navigation

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface NavigationRequest

/**
 * App's handler replaces the container with a new fragmentClass instance, passes args to it, and
 * adds the change to the back stack.
 */
class FragmentRequest(val fragmentClass: Class<out Fragment>, val args: Bundle?) : NavigationRequest

class IntentRequest(val intent: Intent) : NavigationRequest

object NavigationRequests {
    /**
     * JvmOverloads also gives Java a one-argument fragment(fragmentClass) that passes null args.
     */
    @JvmStatic
    @JvmOverloads
    fun fragment(fragmentClass: Class<out Fragment>, args: Bundle? = null): NavigationRequest =
        FragmentRequest(fragmentClass, args)

    @JvmStatic
    fun intent(intent: Intent): NavigationRequest = IntentRequest(intent)
}

fun interface NavigationHandler<T : NavigationRequest> {
    fun handle(activity: FragmentActivity, request: T)
}

/*
 * Queue-and-dispatch for navigation requests that binds them to whichever activity is currently
 * resumed.
 */
package com.calravel.pma.app.navigation

import androidx.fragment.app.FragmentActivity

/**
 * Runs each request through the handler registered for its class, against the attached activity.
 * Requests made while no activity is attached wait for the next one.
 */
class NavigatorHolder(private val handlers: Map<Class<out NavigationRequest>, NavigationHandler<out NavigationRequest>>) {

    private var activity: FragmentActivity? = null
    /**
     * Requests waiting for an activity, kept in call order.
     */
    private val pending = ArrayList<NavigationRequest>()

    fun setNavigator(activity: FragmentActivity) {
        this.activity = activity
        // A copy is iterated, so a handler that detaches the navigator and queues more requests
        // cannot disturb this loop.
        val waiting = pending.toList()
        pending.clear()
        waiting.forEach(::execute)
    }

    fun removeNavigator() {
        activity = null
    }

    fun execute(request: NavigationRequest) {
        val current = activity ?: return run { pending += request }
        @Suppress("UNCHECKED_CAST")
        val handler = handlers.getValue(request.javaClass) as NavigationHandler<NavigationRequest>
        handler.handle(current, request)
    }
}

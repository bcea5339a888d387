/*
 * Routes navigation requests through a NavigatorHolder built from handlers keyed by request class.
 * Every navigate overload ends in navigatorHolder.execute. The fragment overloads first wrap the
 * class in a request. exit sends the singleton Command.Back.
 */
package com.calravel.pma.app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment

class Router(
    handlers: Map<Class<out NavigationRequest>, NavigationHandler<out NavigationRequest>>
) {

    open class Command : NavigationRequest {
        object Back : Command()
    }

    internal val navigatorHolder = NavigatorHolder(handlers)

    fun navigate(request: NavigationRequest) {
        navigatorHolder.execute(request)
    }

    fun navigate(fragmentClass: Class<out Fragment>) {
        navigate(NavigationRequests.fragment(fragmentClass))
    }

    fun navigate(fragmentClass: Class<out Fragment>, args: Bundle) {
        navigate(NavigationRequests.fragment(fragmentClass, args))
    }

    fun exit() {
        navigate(Command.Back)
    }

}

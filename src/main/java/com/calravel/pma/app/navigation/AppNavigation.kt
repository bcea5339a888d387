/*
 * Builds a Router from handlers keyed by request class and exposes its navigator holder.
 */
package com.calravel.pma.app.navigation

class AppNavigation(handlers: Map<Class<out NavigationRequest>, NavigationHandler<*>>) {

    val router = Router(handlers)
    val navigatorHolder: NavigatorHolder = router.navigatorHolder

}

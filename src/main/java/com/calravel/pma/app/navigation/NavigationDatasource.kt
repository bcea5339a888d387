/*
 * Builds navigation requests from the station model: the app menu, an on-demand test for menu
 * items, and a browser intent for the donation page. The donation url comes from the live station,
 * or else the primary one. NavUtils.fixUrlKt repairs it, and the result is null when no usable url
 * remains. The menu reads model.stations, so it may load the group on the calling thread.
 */
package com.calravel.pma.app.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import com.calravel.App
import com.calravel.R
import com.calravel.pma.feature.main.view.live.LiveFragment
import com.calravel.pma.feature.main.view.ondemand.OnDemandFragment
import com.google.common.base.CharMatcher

/**
 * Matches either ':' or '/' characters.
 */
internal val schemeDelimiters: CharMatcher = CharMatcher.anyOf(":/")

class MenuItem(val title: String, val navigationRequest: NavigationRequest)

object NavigationDatasource {

    class Menu(val menuItems: List<MenuItem>)

    /**
     * A live item for each station, followed by an on-demand item where the station has on-demand
     * content.
     */
    @JvmStatic
    fun forAppMenu(context: Context) = Menu(App.ctx().model().stations.flatMap { station ->
        val args = bundleOf("stationId" to station.id)
        /**
         * Stations 14 (with on-demand content) and 15 (without) give three items: live 14,
         * on-demand 14, live 15. Both items of a station share one args bundle.
         */
        listOfNotNull(
            MenuItem(context.getString(R.string.menu_live, station.name), navigationRequest<LiveFragment>(args)),
            if (station.onDemand) MenuItem(context.getString(R.string.menu_on_demand, station.name), navigationRequest<OnDemandFragment>(args)) else null
        )
    })

    // True only for fragment requests to OnDemandFragment. Intent requests and live items give
    // false.
    @JvmStatic
    fun isItemOnDemand(item: MenuItem) =
        (item.navigationRequest as? FragmentRequest)?.fragmentClass == OnDemandFragment::class.java

    /**
     * Null when neither the live nor the primary station has a usable donation url.
     */
    @JvmStatic
    fun createDonationNavigation(): NavigationRequest? =
        NavUtils.fixUrlKt(NavUtils.getCurrentOrMainStationProp(App.ctx().model()) { it.donationUrl })
            ?.let { NavigationRequests.intent(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
}

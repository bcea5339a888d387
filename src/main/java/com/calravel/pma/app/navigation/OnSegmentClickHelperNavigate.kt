/*
 * Turns a Navigation path into a NavigationRequest and sends it to the app-wide router. The first
 * path segment picks the destination. Unknown destinations are reported as a crash, and no
 * navigation happens. Segment clicks pass message-recording arguments as a lambda, and only the
 * recording branch calls it. An "ondemand" path with no station id may be redirected to the first
 * on-demand app menu entry.
 */
package com.calravel.pma.app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calravel.App
import com.calravel.fragments.BookmarksFragment
import com.calravel.fragments.EditStationsFragment
import com.calravel.fragments.LoginFragment
import com.calravel.messaging.GoogleServices
import com.calravel.news.NewsFragment
import com.calravel.pma.feature.alarm.view.AlarmFragment
import com.calravel.pma.feature.allegsw.membership.view.AllegswMembershipLoginActivity
import com.calravel.pma.feature.helpandsupport.view.HelpAndSupportFragment
import com.calravel.pma.feature.main.view.StreamPickerAdapter
import com.calravel.pma.feature.main.view.live.LiveFragment
import com.calravel.pma.feature.main.view.ondemand.OnDemandFragment
import com.calravel.pma.feature.messagerecording.view.MessageRecordingFragment
import com.calravel.pma.feature.search.SearchFragment
import com.calravel.rbm.data.Navigation
import com.calravel.rbm.data.Segment
import com.calravel.rbm.data.StationLayout

fun navigateOnSegmentClick(context: Context, dst: Navigation, stationLayout: StationLayout, segment: Segment) {
    // The arguments are wrapped in a lambda so they are built only when the destination is
    // "messagerecording" or "voicerecording".
    navigate(context, dst) { messageRecordingArguments(stationLayout, segment) }
}

fun navigate(
    context: Context,
    dst: Navigation,
    onMessageRecordingArgsProvider: (() -> MessageRecordingFragment.Arguments?)? = null
) {
    val app = App.ctx()
    val router = app.navigation.router
    // Only segment 0 selects the branch. The "live" and "ondemand" branches also read segment 1 as
    // an integer station id.
    val destination = dst.segment(0)
    val navigationRequest: NavigationRequest? = when (destination) {
        "helpandsupport" -> {
            navigationRequest<HelpAndSupportFragment>()
        }
        "authorizedlogin" -> {
            navigationRequest<LoginFragment>()
        }
        "search" -> {
            navigationRequest<SearchFragment>()
        }
        "sleeptimer" -> {
            // Both "sleeptimer" and "alarm" open AlarmFragment with no arguments.
            navigationRequest<AlarmFragment>()
        }
        "live" -> {
            val stationId = dst.segmentAsInt(1)
            // When segmentAsInt gives null, LiveFragment is opened with a null bundle instead of a
            // "stationId" entry.
            navigationRequest<LiveFragment>(stationId?.let { bundleOf("stationId" to it) })
        }
        "news" -> {
            navigationRequest<NewsFragment>()
        }
        "alarm" -> {
            navigationRequest<AlarmFragment>()
        }
        "allegianceauthorizedlogin" -> {
            // Passing a Context selects the Activity overload, which wraps an explicit Intent for
            // that class.
            navigationRequest<AllegswMembershipLoginActivity>(context)
        }
        "donation" -> {
            NavigationDatasource.createDonationNavigation()
        }
        "stations" -> {
            navigationRequest<EditStationsFragment>()
        }
        "ondemand" -> {
            val stationId = dst.segmentAsInt(1)
            // With no station id, the target depends on whether the live selected station has
            // on-demand content.
            if (stationId == null) {
                createOnDemandNavigationRequest(context)
            } else {
                navigationRequest<OnDemandFragment>(bundleOf("stationId" to stationId))
            }
        }
        "bookmark" -> {
            navigationRequest<BookmarksFragment>()
        }
        "messagerecording",
        "voicerecording" -> {
            // The fragment receives a null bundle if no provider was passed (as in a plain
            // navigate call) or if the provider returns null.
            val args = onMessageRecordingArgsProvider?.invoke()?.bundle
            navigationRequest<MessageRecordingFragment>(args)
        }
        else -> {
            // For destination foo the message reads: Navigation destination ("foo") is unknown.
            // For a null segment it reads: (null).
            val text = "Navigation destination (${destination?.let { "\"$it\"" }}) is unknown"
            GoogleServices.reportCrash(IllegalStateException(text))
            null
        }
    }
    // A null request (unknown destination) skips the router call entirely.
    navigationRequest?.let {
        router.navigate(it)
    }
}

private fun messageRecordingArguments(stationLayout: StationLayout, segment: Segment): MessageRecordingFragment.Arguments {
    return MessageRecordingFragment.Arguments().apply {
        title = stationLayout.headerTitle
        question = segment.title
        receiverEmail = segment.receiverEmailFromAuthor
    }
}

/**
 * Each fragment branch uses this overload, with a Bundle or no arguments.
 */
inline fun <reified T : Fragment> navigationRequest(args: Bundle? = null): NavigationRequest {
    return NavigationRequests.fragment(T::class.java, args)
}

/**
 * This overload is told apart from the fragment one by its Context parameter and Activity bound.
 */
inline fun <reified T : Activity> navigationRequest(context: Context): NavigationRequest {
    return NavigationRequests.intent(Intent(context, T::class.java))
}

private fun createOnDemandNavigationRequest(context: Context): NavigationRequest {
    val app = App.ctx()
    // The live selected station must be set; otherwise the non-null assertion throws.
    val liveSelectedStation = app.model().liveSelectedStation!!
    // An index of -1 means the on-demand picker has no entry with this station's id.
    val isStationOnDemand = StreamPickerAdapter.getOnDemandInstance().getStationIndexById(liveSelectedStation.id) != -1
    var navigationRequest: NavigationRequest = navigationRequest<OnDemandFragment>()
    // Fall back to the first on-demand menu entry when the live station has no on-demand content
    if (!isStationOnDemand) {
        val menuItem = searchForFirstOnDemandNavMenuItem(context)
        // If no menu item matches, or the match has no request, the plain OnDemandFragment request
        // stays.
        menuItem?.navigationRequest?.let {
            navigationRequest = it
        }
    }
    return navigationRequest
}

private fun searchForFirstOnDemandNavMenuItem(context: Context): MenuItem? {
    // Returns the first app menu item that isItemOnDemand accepts, or null if none does.
    return NavigationDatasource.forAppMenu(context).menuItems.firstOrNull(NavigationDatasource::isItemOnDemand)
}

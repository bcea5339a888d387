/*
 * Exercises navigation end to end inside InitialActivity with the real App, against a local
 * station group server started once per class. It covers each named destination and station
 * arguments for the live and on-demand screens. It also covers donation and membership activities,
 * voice recording arguments, unknown destinations, going back, launch arguments and url repair.
 */
package com.calravel.pma.app.navigation

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Log
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calravel.App
import com.calravel.R
import com.calravel.activity.InitialActivity
import com.calravel.fragments.BookmarksFragment
import com.calravel.fragments.EditStationsFragment
import com.calravel.fragments.LoginFragment
import com.calravel.news.NewsFragment
import com.calravel.pma.bundleOfLaunchArgs
import com.calravel.pma.feature.alarm.view.AlarmFragment
import com.calravel.pma.feature.allegsw.membership.view.AllegswMembershipLoginActivity
import com.calravel.pma.feature.helpandsupport.view.HelpAndSupportFragment
import com.calravel.pma.feature.main.view.live.LiveFragment
import com.calravel.pma.feature.main.view.ondemand.OnDemandFragment
import com.calravel.pma.feature.messagerecording.view.MessageRecordingFragment
import com.calravel.pma.feature.search.SearchFragment
import com.calravel.pma.getLaunchArgs
import com.calravel.pma.launchArgs
import com.calravel.pma.pmaIntent
import com.calravel.pma.requireLaunchArgs
import com.calravel.pma.toPmaIntent
import com.calravel.rbm.data.Navigation
import com.calravel.rbm.data.Segment
import com.calravel.rbm.data.StationLayout
import com.calravel.stubs.StationGroupServer
import com.sun.net.httpserver.HttpServer
import java.util.Optional
import org.junit.AfterClass
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    /**
     * Rebuilt before every test, so each test starts on the live screen with an empty back stack.
     */
    private lateinit var activity: InitialActivity

    @Before
    fun start() {
        // setup resumes the activity, which attaches it to the navigator, so navigate runs at
        // once.
        activity = Robolectric.buildActivity(InitialActivity::class.java).setup().get()
    }

    private fun open(path: String): Fragment? {
        navigate(activity, Navigation(path))
        // Fragment transactions commit asynchronously. Idling the main looper applies them before
        // the container is read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.container)
    }

    @Test
    fun startShowsTheLiveScreen() {
        assertTrue(activity.application is App)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is LiveFragment)
    }

    @Test
    fun eachScreenDestinationReplacesTheContainer() {
        // Both "sleeptimer" and "alarm" open AlarmFragment. Each path replaces whatever the
        // previous path showed.
        mapOf(
            "helpandsupport" to HelpAndSupportFragment::class.java, "authorizedlogin" to LoginFragment::class.java,
            "search" to SearchFragment::class.java, "sleeptimer" to AlarmFragment::class.java,
            "alarm" to AlarmFragment::class.java, "news" to NewsFragment::class.java,
            "stations" to EditStationsFragment::class.java, "bookmark" to BookmarksFragment::class.java
        ).forEach { (path, screen) -> assertEquals(path, screen, open(path)!!.javaClass) }
    }

    @Test
    fun liveAndOnDemandCarryTheStation() {
        // The station id travels as a "stationId" argument, and LiveFragment selects station 21
        // from the server's group.
        assertEquals(21, open("live/21")!!.requireArguments().getInt("stationId"))
        assertEquals("Radio Two", App.ctx().model().liveSelectedStation!!.name)
        // A non-numeric id opens the live screen with no arguments at all.
        val live = open("live/x")!!
        assertTrue(live is LiveFragment && live.arguments == null)
        val onDemand = open("ondemand/22")!!
        assertTrue(onDemand is OnDemandFragment && onDemand.requireArguments().getInt("stationId") == 22)
    }

    @Test
    fun onDemandWithoutStationFollowsTheLiveStation() {
        assertThrows(NullPointerException::class.java) { navigate(activity, Navigation("ondemand")) }
        // Once live station 14 is selected, a bare "ondemand" opens without arguments.
        open("live/14")
        val picked = open("ondemand")!!
        assertTrue(picked is OnDemandFragment && picked.arguments == null)
        open("live/21")
        // With live station 21 selected, a bare "ondemand" carries station 14.
        val fromMenu = open("ondemand")!!
        assertTrue(fromMenu is OnDemandFragment && fromMenu.requireArguments().getInt("stationId") == 14)
    }

    @Test
    fun donationAndMembershipStartActivities() {
        // The donation page follows the live station. Station 22's url keeps its https scheme, and
        // station 21's is opened with http.
        mapOf("live/22" to "https://radio-three.example.org/give", "live/21" to "http://radio-one.example.org/give").forEach { (live, url) ->
            open(live)
            open("donation")
            val donation = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, donation.action)
            assertEquals(url, donation.dataString)
        }
        open("allegianceauthorizedlogin")
        // The membership destination starts the login activity instead of changing the container.
        assertEquals(AllegswMembershipLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun recordingCarriesTheSegment() {
        val segment = Segment().apply { title = "Your story?"; receiverEmailFromAuthor = "desk@example.org" }
        // The segment click path takes the screen title from the layout header, and the question
        // and receiver email from the segment.
        navigateOnSegmentClick(activity, Navigation("voicerecording"), StationLayout("Morning"), segment)
        shadowOf(Looper.getMainLooper()).idle()
        val args = activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireArguments()
        assertEquals(listOf("Morning", "Your story?", "desk@example.org"), listOf("title", "question", "receiverEmail").map(args::getString))
    }

    @Test
    fun unknownDestinationIsReportedAndGoesNowhere() {
        open("nowhere")
        open("")
        val reports = ShadowLog.getLogsForTag("GoogleServices").filter { it.type == Log.ERROR }.map { it.throwable }
        // An empty path has no first segment, so it is reported as the null destination.
        assertEquals(listOf("Navigation destination (\"nowhere\") is unknown", "Navigation destination (null) is unknown"), reports.map { it.message })
        assertTrue(reports.all { it is IllegalStateException })
        // Neither path changed the screen or started an activity.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is LiveFragment)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun exitGoesBack() {
        open("news")
        // The first exit pops the news screen off the back stack, leaving the live screen.
        App.ctx().navigation.router.exit()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is LiveFragment)
        App.ctx().navigation.router.exit()
        // With nothing left to pop, the second exit finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun launchArgsReachThisApp() {
        val args = bundleOf("station" to 14)
        // pmaIntent builds an explicit intent for this package that carries the bundle as launch
        // args.
        val intent = pmaIntent(AllegswMembershipLoginActivity::class, args)
        assertEquals(activity.packageName, intent.component!!.packageName)
        assertEquals(activity.packageName, Bundle().toPmaIntent(InitialActivity::class).component!!.packageName)
        val launched = Robolectric.buildActivity(AllegswMembershipLoginActivity::class.java, intent).get()
        assertEquals(14, launched.getLaunchArgs<Bundle>()!!.getInt("station"))
        assertEquals(14, launched.requireLaunchArgs<Bundle>().getInt("station"))
        // requireLaunchArgs throws when the activity was started without launch args.
        assertThrows(IllegalStateException::class.java) { activity.requireLaunchArgs<Bundle>() }
        val fragment = Fragment().apply { launchArgs = args }
        // Fragments carry launch args too, readable back through the same property.
        assertEquals(14, (fragment.launchArgs as Bundle).getInt("station"))
        // bundleOfLaunchArgs nests the args under a fixed key.
        assertEquals(args, bundleOfLaunchArgs(args).getParcelable<Bundle>("com.publicmediaapps.kuen.LAUNCH_ARGS"))
    }

    @Test
    fun urlsAreFixed() {
        // Spaces are removed and a missing scheme becomes http. An existing https scheme is kept,
        // along with its letter case.
        assertEquals(Optional.of("http://example.org"), NavUtils.fixUrl(" example .org"))
        assertEquals(Optional.of("https://Example.org/a"), NavUtils.fixUrl("https://Example.org/a"))
        assertEquals("http://example.org", NavUtils.fixUrlKt("://example.org"))
        // Blank input gives an empty Optional. fixUrlKt returns null for "a.b" and for null.
        assertEquals(Optional.empty<String>(), NavUtils.fixUrl("  "))
        assertNull(NavUtils.fixUrlKt("a.b"))
        assertNull(NavUtils.fixUrlKt(null))
    }

    companion object {
        /**
         * Static because JUnit runs BeforeClass and AfterClass once per class, on the companion.
         */
        private lateinit var stationGroupServer: HttpServer

        @BeforeClass
        @JvmStatic
        fun startStationGroupServer() {
            // AsyncExtraTest's server uses the same fixed port.
            stationGroupServer = StationGroupServer.start(8586)
        }

        @AfterClass
        @JvmStatic
        fun stopStationGroupServer() = stationGroupServer.stop(0)
    }
}

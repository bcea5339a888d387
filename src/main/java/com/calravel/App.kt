/*
 * Application class that builds the station model lazily, starts loading the station group on a
 * background thread at startup, and owns the navigation that screens use. Requests are routed by
 * their class: a FragmentRequest replaces the container fragment and joins the back stack, an
 * IntentRequest starts an activity, and a Back command pops the back stack or finishes the
 * activity. onCreate sets instance and Ctx.context before anything else, so App.ctx() and Ctx work
 * only after that.
 */
package com.calravel

import android.app.Application
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.calravel.commons.android.app.Ctx
import com.calravel.model.Model
import com.calravel.model.impl.ModelImpl
import com.calravel.pma.app.navigation.AppNavigation
import com.calravel.pma.app.navigation.FragmentRequest
import com.calravel.pma.app.navigation.IntentRequest
import com.calravel.pma.app.navigation.NavigationHandler
import com.calravel.pma.app.navigation.NavigationRequest
import com.calravel.pma.app.navigation.Router
import dagger.hilt.android.HiltAndroidApp
import kotlin.concurrent.thread

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    /**
     * Built on first access. Kotlin's lazy is synchronized by default, so the startup thread and
     * the UI share one instance.
     */
    private val model: Model by lazy { ModelImpl(getString(R.string.station_group_url)) }

    val navigation = AppNavigation(mapOf<Class<out NavigationRequest>, NavigationHandler<*>>(
        FragmentRequest::class.java to NavigationHandler<FragmentRequest> { activity, request ->
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.container, request.fragmentClass, request.args)
                .addToBackStack(null)
                .commit()
        },
        IntentRequest::class.java to NavigationHandler<IntentRequest> { activity, request ->
            activity.startActivity(request.intent)
        },
        Router.Command.Back::class.java to NavigationHandler<Router.Command.Back> { activity, _ -> back(activity) }
    ))

    override fun onCreate() {
        super.onCreate()
        instance = this
        Ctx.context = this
        // Warms the station group up; a failure here is tried again on the next use
        thread(name = "StationGroupLoader") {
            try {
                model.stations
            } catch (e: Exception) {
                Log.w(TAG, "Station group not loaded", e)
            }
        }
    }

    fun model(): Model = model

    private fun back(activity: FragmentActivity) {
        val fragments = activity.supportFragmentManager
        // With an empty back stack the container holds the activity's first screen, so going back
        // closes the activity instead.
        if (fragments.backStackEntryCount > 0) fragments.popBackStack() else activity.finish()
    }

    companion object {
        private const val TAG = "App"
        private lateinit var instance: App

        @JvmStatic
        fun ctx(): App = instance
    }
}

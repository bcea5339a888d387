/*
 * Activity that hosts the screens in its container and lends itself to the app's navigator while
 * resumed. A notification's "controls" JSON can name a different first screen.
 */
package com.calravel.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calravel.App
import com.calravel.R
import com.calravel.pma.app.navigation.navigate
import com.calravel.pma.feature.main.view.live.LiveFragment
import com.calravel.rbm.data.Navigation
import org.json.JSONObject

/**
 * Shows the live screen, or the screen that a message's "controls" extra names.
 */
class InitialActivity : FragmentActivity(R.layout.activity_initial) {

    private val navigatorHolder get() = App.ctx().navigation.navigatorHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On re-creation the fragment manager restores the container itself, so no second first
        // screen is added.
        if (savedInstanceState != null) return
        // Null when the extra is absent. optString gives an empty string when the JSON lacks
        // selectNavigation, and both cases show the live screen.
        val screen = intent.getStringExtra("controls")?.let { JSONObject(it).optString("selectNavigation") }
        if (screen.isNullOrEmpty()) {
            supportFragmentManager.beginTransaction().replace(R.id.container, LiveFragment::class.java, null).commit()
        } else {
            // Lowercased so "News" and "news" open the same destination.
            navigate(this, Navigation(screen.lowercase()))
        }
    }

    override fun onResume() {
        super.onResume()
        navigatorHolder.setNavigator(this)
    }

    /**
     * Detached before the activity pauses, so requests made meanwhile wait in the holder for the
     * next resumed activity.
     */
    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }
}

/*
 * Finds the launcher activity through the package manager, starts it under Robolectric, and prints
 * the application class, the activity and the fragment in its container.
 */
package com.calravel

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Not a test: starts the app under Robolectric as a launcher would (README), and prints which screen
 * shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The launcher entry is resolved from the manifest rather than fixed, so the output shows
        // whatever the manifest declares.
        val launcher = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, launch).setup().get()
        val screen = (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.container)
        println("${app.javaClass.simpleName} started ${activity.javaClass.simpleName}, showing ${screen?.javaClass?.simpleName}")
    }
}

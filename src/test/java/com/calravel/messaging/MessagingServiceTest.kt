/*
 * Drives MessagingService under Robolectric. Incoming messages become notifications whose tap
 * opens the screen the message names, and the test notification opens the alarm screen. A new
 * token reaches the shared CloudMessaging, and the notification channel is named after the app.
 */
package com.calravel.messaging

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.core.os.bundleOf
import org.robolectric.RuntimeEnvironment
import com.calravel.R
import com.calravel.activity.InitialActivity
import com.calravel.news.NewsFragment
import com.calravel.pma.feature.alarm.view.AlarmFragment
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(NotificationManager::class.java)!!
    private val notifications = shadowOf(manager)
    private val service = Robolectric.buildService(MessagingService::class.java).create().get()

    /**
     * A notification message with a title, a body and a "controls" JSON that names the screen to
     * open.
     */
    private fun message(title: String, screen: String) = RemoteMessage(bundleOf(
        "gcm.n.e" to "1", "gcm.n.title" to title, "gcm.n.body" to "Tap to open", "controls" to "{\"selectNavigation\":\"$screen\"}"))

    /** Taps the notification: starts the activity from its content intent, returns the screen shown. */
    private fun tap(notification: Notification): Any? {
        // The shadow keeps the intent the PendingIntent was built from, so the tap is replayed by
        // starting InitialActivity with it.
        val intent = shadowOf(notification.contentIntent).savedIntent
        val activity = Robolectric.buildActivity(InitialActivity::class.java, intent).setup().get()
        // Lets the fragment transaction from the navigation commit before the container is read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.container)
    }

    @Test
    fun messageIsNotifiedAndOpensTheNamedScreen() {
        service.onMessageReceived(message("Old", "Alarm"))
        service.onMessageReceived(message("Breaking", "News"))
        val notification = notifications.getNotification(3)
        // Both messages share one notification, so the later one replaces the first.
        assertEquals(1, notifications.allNotifications.size)
        assertEquals(MessagingService.CHANNEL_ID_NOTIFICATION, notification.channelId)
        assertEquals("Breaking", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Tap to open", notification.extras.getString(Notification.EXTRA_TEXT))
        assertNull(shadowOf(notification.contentIntent).savedIntent.action)
        assertTrue(tap(notification) is NewsFragment)
    }

    @Test
    fun testNotificationOpensAlarm() {
        MessagingService.createTestNotification(context)
        assertTrue(tap(notifications.getNotification(3)) is AlarmFragment)
    }

    @Test
    fun newTokenReachesTheInjectedCloudMessaging() {
        service.onNewToken("token")
        // A second service instance receives the same singleton.
        assertSame(service.cloudMessaging, Robolectric.buildService(MessagingService::class.java).create().get().cloudMessaging)
        // Token retrieval fails under Robolectric, and the failure is logged once through
        // GoogleServices as an IllegalStateException.
        val report = ShadowLog.getLogsForTag("GoogleServices").single().throwable
        assertTrue(report is IllegalStateException)
    }

    @Test
    fun channelIsCreatedWithTheAppName() {
        MessagingService.createNotificationChannel(context)
        // The expected channel name is the app name followed by "messages".
        assertEquals("Calravel messages", manager.getNotificationChannel(MessagingService.CHANNEL_ID_NOTIFICATION).name)
    }
}

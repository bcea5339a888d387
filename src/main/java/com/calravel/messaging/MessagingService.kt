/*
 * Handles Firebase Cloud Messaging events: a new token is passed on to CloudMessaging, and each
 * incoming message becomes a system notification. The notification path takes the title, body and
 * intent from the message, makes sure the notification channel exists, and builds a content intent
 * that launches InitialActivity with the message's extras. createTestNotification runs the same
 * path with a fixed intent and texts.
 */
package com.calravel.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.calravel.R
import com.calravel.activity.InitialActivity
import com.calravel.commons.extension.android.app.PendingIntents
import com.calravel.pra.common.AppStrings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The annotation argument names the superclass of the generated Hilt_MessagingService, which is
 * what injects cloudMessaging into this service.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class MessagingService : Hilt_MessagingService() {

    @Inject
    lateinit var cloudMessaging: CloudMessaging

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        cloudMessaging.onFcmNewToken()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        createNotification(applicationContext, remoteMessage)
    }

    companion object {

        private const val TAG = "MessagingService"
        const val CHANNEL_ID_NOTIFICATION: String = "com.calravel.pma.CLOUD_MESSAGING"

        internal fun getTAG(): String {
            return TAG
        }

        internal fun createNotification(ctx: Context, remoteMessage: RemoteMessage) {
            // When the message has no notification payload, title and body are null and the
            // notification is built without them.
            val intent = remoteMessage.toIntent()
            val title = remoteMessage.notification?.title
            val body = remoteMessage.notification?.body
            createNotification(ctx, intent, title, body)
        }

        internal fun createNotification(ctx: Context, intent: Intent, title: String?, body: String?) {
            // Runs on every notification, because creating a channel whose id already exists does
            // not add a second channel.
            createNotificationChannel(ctx)
            // Only the extras of the message intent are copied, and its action is dropped, so
            // InitialActivity is started explicitly and must read the payload from its extras.
            val activityIntent = Intent(ctx, InitialActivity::class.java).putExtras(intent)
            val messageBuilder = NotificationCompat.Builder(ctx, CHANNEL_ID_NOTIFICATION)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(PendingIntents.getActivity(ctx,
                            activityIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setAutoCancel(true)
            // With the fixed id 3, each new notification replaces the one shown before it instead
            // of adding another.
            NotificationManagerCompat.from(ctx).notify(3, messageBuilder.build())
        }

        @JvmStatic
        fun createNotificationChannel(context: Context) {
            // Channels exist only from API 26; on older versions NotificationCompat ignores the
            // channel id passed to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelName = AppStrings.format(context.getString(R.string.messaging_service_channel_name))
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val notificationChannel =
                        NotificationChannel(CHANNEL_ID_NOTIFICATION, channelName, importance)
                val notificationManager = context.getSystemService(NotificationManager::class.java)!!
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }

        @JvmStatic
        fun createTestNotification(context: Context) {
            // The "controls" extra carries raw JSON text, which is handed on to InitialActivity
            // through the copied extras.
            val intent = Intent(Intent.ACTION_ANSWER).putExtra("controls", "{\"selectNavigation\":\"Alarm\"}")
            createNotification(context, intent, "Open Alarm", "Test notification")
        }
    }
}

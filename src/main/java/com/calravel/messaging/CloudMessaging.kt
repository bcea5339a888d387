/*
 * Hilt singleton that stores the push messaging token in private preferences. FirebaseMessaging
 * delivers the token asynchronously: a success writes it, and every failure goes to
 * GoogleServices.reportCrash instead of reaching the caller.
 */
package com.calravel.messaging

import android.content.Context
import com.calravel.pma.DebugOptions
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CloudMessaging @Inject constructor(@ApplicationContext private val context: Context) {

    /**
     * Keeps the current token in the app's preferences. A failure is reported, never thrown.
     */
    fun onFcmNewToken() {
        // The debug switch skips both the token request and any report.
        if (DebugOptions.disableRegistration) return
        // getInstance can throw before a task exists. The messaging test expects an
        // IllegalStateException, reported this way, under Robolectric.
        try {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token ->
                    context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply()
                }
                .addOnFailureListener(GoogleServices::reportCrash)
        } catch (e: Exception) {
            GoogleServices.reportCrash(e)
        }
    }

    private companion object {
        /**
         * Renaming the file or the key loses a token that is already stored.
         */
        const val PREFERENCES = "cloud_messaging"
        const val KEY_TOKEN = "fcm_token"
    }
}

/*
 * Registers one Android notification channel per Channel entry when constructed, and offers
 * helpers to build, post and cancel notifications through NotificationManagerCompat. Callers get a
 * builder from createNotificationBuilder, configure it, then pass it to notify with an id such as
 * the constants below. Incoming intents are handed on to the unlock and download notification
 * handlers.
 */
package com.obrera.library.model.manager

import android.app.NotificationChannel
import android.content.Intent
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification
import com.obrera.library.services.download.DownloadNotification
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
open class NotificationManager @Inject constructor(
        private val application: Application,
        private val downloadNotification: Lazy<DownloadNotification>,
        private val unlockedItemNotification: Lazy<UnlockedItemNotification>) : Manager {

    companion object {
        /**
         * A fixed id lets a later notify with the same id replace the shown notification, and lets
         * cancel remove it.
         */
        const val DOWNLOAD_NOTIFICATION_ID = 6
        const val UNLOCK_NOTIFICATION_ID = 7
    }

    init {
        // Notification channels exist only from API 26; older versions ignore the builder's
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = ContextCompat.getSystemService(application, android.app.NotificationManager::class.java)
            if (notificationManager != null) {
                Channel.values().forEach { channel ->
                    val chan = NotificationChannel(channel.id, this.application.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_DEFAULT)
                    // From API 26 the channel's sound setting is the one that applies, so these
                    // channels stay silent whatever the builder sets.
                    chan.setSound(null, null)
                    chan.description = this.application.getString(channel.description)
                    notificationManager.createNotificationChannel(chan)
                }
            }
        }
    }

    fun cancel(id: Int) {
        NotificationManagerCompat.from(application).cancel(id)
    }

    fun createNotificationBuilder(channel: Channel): NotificationCompat.Builder = NotificationCompat.Builder(application, channel.id)
            .setOnlyAlertOnce(true) //This means LED/Sound is only done on new notification
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setSmallIcon(R.mipmap.logo_notification_small)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSound(null, 0)

    fun notify(id: Int, builder: NotificationCompat.Builder) {
        NotificationManagerCompat
                .from(application)
                .notify(id, builder.build())
    }

    fun onNewIntent(intent: Intent?) {
        // Lazy.get creates each handler on first use; every intent goes to both, the unlock
        // handler first.
        unlockedItemNotification.get().onNewIntent(intent)
        downloadNotification.get().onNewIntent(intent)
    }

    enum class Channel(val id: String, @StringRes internal val description: Int) {
        Download("downloading", R.string.download),
        Unlock("unlock", R.string.notification_channel_unlock_description)
    }
}

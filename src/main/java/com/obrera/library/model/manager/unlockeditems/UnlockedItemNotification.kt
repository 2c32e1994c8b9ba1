/*
 * Schedules and shows a reminder that a catalog item can be unlocked, for users who have not paid.
 * queue() replaces any pending alarm with a one-shot broadcast to UnlockedItemReceiver, whose
 * show() schedules the next alarm and then posts the notification. Tapping the notification opens
 * Main with an extra that onNewIntent() detects; it then clears the reminder and posts a purchase
 * event. canShow() is checked before each alarm, notification and event.
 */
package com.obrera.library.model.manager.unlockeditems

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.obrera.library.R
import com.obrera.library.activity.Main
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.NotificationManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.services.Events
import com.obrera.library.services.utility.DateUtils
import com.obrera.library.services.utility.SystemUtils
import dagger.Lazy
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UnlockedItemNotification @Inject internal constructor(
        private val application: Application,
        private val notificationManager: NotificationManager,
        private val unlockedItemManager: Lazy<UnlockedItemManager>,
        private val installationManager: Lazy<InstallationManager>,
        private val userManager: Lazy<UserManager>
) {
    /**
     * True only while an unlock is possible and the logged-in user has not paid from any source.
     */
    private fun canShow(): Boolean {
        return unlockedItemManager.get().canUnlock &&
                !userManager.get().getIsPaidFromAnySource(userManager.get().loggedIn)
    }

    /**
     * Same request code and intent on every call, so cancel() can match the alarm that queue()
     * set.
     */
    private fun createPendingIntent(): PendingIntent {
        return PendingIntent.getBroadcast(application, 8, Intent(application, UnlockedItemReceiver::class.java), PendingIntent.FLAG_ONE_SHOT)
    }

    /**
     * Removes the shown notification, which uses the same id as show(), and the pending alarm.
     */
    fun cancel() {
        notificationManager.cancel(7)
        val pendingIntent = createPendingIntent()
        ContextCompat.getSystemService(application, AlarmManager::class.java)?.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    // Delay until the next reminder: when unlock becomes available, one day after the last unlock, then weekly
    val queueNextTime: Long
        get() {
            val unlockedItemManager = unlockedItemManager.get()
            // Falls back to the first launch time when no item has been unlocked yet.
            val timeSinceLastUnlock = Date().time - (unlockedItemManager.lastUnlock ?: installationManager.get().launchFirst).time
            return when {
                !unlockedItemManager.isUnlockAvailable() -> unlockedItemManager.dateWhenUnlockIsAvailable.time - Date().time
                // Example: a last unlock 3 hours ago gives a 21-hour delay. At 10 days, 10 mod 7
                // is 3, so the wait is 4 days, landing on the 14-day mark.
                timeSinceLastUnlock < DateUtils.days(1) -> DateUtils.days(1) - timeSinceLastUnlock
                else -> DateUtils.weeks(1) - timeSinceLastUnlock % DateUtils.weeks(1)
            }
        }

    fun queue() {
        // Cancelling first keeps at most one alarm pending.
        cancel()
        if (canShow()) {
            SystemUtils.queueAlarm(application, createPendingIntent(), queueNextTime)
        }
    }

    fun show() {
        // Rescheduling before posting chains the reminders, so each alarm-driven show() sets up
        // the next one.
        queue()
        if (canShow()) {
            notificationManager.notify(7, notificationManager.createNotificationBuilder(NotificationManager.Channel.Unlock)
                    .setOngoing(false)
                    .setLights(Color.BLUE, 1000, 2000)
                    .setContentTitle(application.getString(R.string.purchase_unlock_available))
                    .setContentIntent(PendingIntent.getActivity(application, 0, Intent(application, Main::class.java).apply {
                        putExtra(UNLOCKED_ITEM_NOTIFICATION, true)
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }, PendingIntent.FLAG_UPDATE_CURRENT)))
        }
    }

    fun onNewIntent(intent: Intent?) {
        // Only intents from the notification carry this extra, and all other intents are ignored.
        if (intent != null && intent.hasExtra(UNLOCKED_ITEM_NOTIFICATION)) {
            cancel()
            if (canShow()) {
                Events.purchase.postValue(Events.Purchase(ProductSkuType.TYPE_CATALOG_ITEM, null))
            }
        }
    }

    companion object {
        const val UNLOCKED_ITEM_NOTIFICATION = "unlockedItemNotification"
    }
}

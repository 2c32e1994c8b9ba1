/*
 * Reports app starts, purchases, user changes and events to the ElteNix SDK, with optional push
 * handling. Each onCreate initializes the SDK with the app and secret keys, records the available
 * ElteNix ids in the installation data and then flushes the event sender. Events are not sent
 * directly: trackEvent queues them in StatisticsBackendElteNixEvents, which is built with this
 * backend and the preferences. SDK failures are caught and written to the log record manager
 * instead of being thrown.
 */
package com.obrera.library.model.manager.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.eltenix.core.ElteNix
import com.eltenix.core.logic.receiver.InstallReferrerReceiver
import com.eltenix.push.ElteNixPushManager
import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.LogRecord
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.LogRecordManager
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.payments.Product
import dagger.Lazy
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StatisticsBackendElteNix @Inject constructor(
        application : Application,
        configuration : ApplicationConfiguration,
        private val logRecordManager: Lazy<LogRecordManager>,
        private val installationManager: Lazy<InstallationManager>,
        preferences: Lazy<SharedPreferences>) : StatisticsBackend {
    private val keyApp = application.getString(R.string.eltenix_app_key)
    /**
     * Relies on keyApp being declared above; Kotlin initializes properties in order, so moving
     * this line earlier would run isEnabled on a null key.
     */
    private val enablePushNotifications = isEnabled() && configuration.enablePushNotifications()
    private val installReceiver = InstallReferrerReceiver()
    private val sender = StatisticsBackendElteNixEvents(this, preferences)

    /**
     * Internal so other code in this module can report errors, for example the sender that
     * receives this backend.
     */
    internal fun logError(throwable: Throwable, name: String) {
        // The record name gets a prefix, so "purchase" is saved as "eltenix_purchase".
        logRecordManager.get().saveAndPost(LogRecord("eltenix_$name", null, throwable))
    }

    override fun isEnabled(): Boolean {
        return keyApp.isNotEmpty()
    }

    override fun onCreate(activity: Activity) {
        try {
            // Turned on at every creation, which reverses an earlier clear.
            ElteNix.setTrackingAvailability(true)
            ElteNix.init(activity, keyApp, activity.getString(R.string.eltenix_secret_key))
            if (enablePushNotifications) {
                ElteNixPushManager.init(activity.intent)
            }
            installationManager.get().updateInstallation("eltenix") {
                try {
                    val userId = ElteNix.getUserId()
                    val odin1 = ElteNix.getOdin1()
                    val uuid = ElteNix.getUUID()
                    JSONObject().apply {
                        if (userId != null && userId.isNotEmpty()) put("user_id", userId)
                        if (odin1 != null && odin1.isNotEmpty()) put("odin1", odin1)
                        if (uuid != null && uuid.isNotEmpty()) put("uuid", uuid)
                    }.takeIf { it.length() > 0 }?.put("app_key", keyApp)
                } catch (e: Throwable) {
                    logError(e, "init_installation")
                    null
                }
            }
        } catch (e: Throwable) {
            logError(e, "init")
        }

        // Runs outside the try, so queued events are sent even when initialization failed.
        sender.send()
    }

    override fun onNewIntent(intent: Intent) {
        if (enablePushNotifications) {
            try {
                ElteNixPushManager.setIntent(intent)
            } catch (e: Throwable) {
                logError(e, "newintent")
            }
        }
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onInstall(context: Context?, intent: Intent?) {
        installReceiver.onReceive(context, intent)
    }

    override fun clear(activity: Activity?) {
        ElteNix.setTrackingAvailability(false)
    }

    override fun onResume(activity: Activity) {
    }

    override fun onPause(activity: Activity) {
    }

    override fun trackScreen(screenName: String) {
    }

    override fun trackPurchase(activity: Activity, model: Product, transactionId: String?) {
        if (transactionId != null) {
            try {
                ElteNix.realPayment(transactionId, model.priceDouble.toFloat(), model.sku.name, model.priceCurrencyCode)
            } catch (e: Throwable) {
                logError(e, "purchase")
            }
        }
    }

    override fun trackUserChange(userId: Long?) {
        // A null user id is passed to the SDK as an empty string.
        ElteNix.setUserId(userId?.toString() ?: "")
    }

    override fun trackEvent(event: StatisticsEvent) = sender.queue(event)
}

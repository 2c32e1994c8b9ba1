/*
 * Reports app launches, purchases and selected events to the AppsFlyer SDK. The first onCreate
 * initializes the SDK once, under a lock, and stores the AppsFlyer UID with the app key in the
 * installation record. Every later onCreate restarts tracking if clear had stopped it. Purchases
 * are sent only when they have a transaction id, and events only when their name is in the shared
 * list. Most lifecycle hooks are left empty.
 */
package com.obrera.library.model.manager.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.SingleInstallBroadcastReceiver
import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.manager.statistics.events.StatisticsEvents
import com.obrera.library.model.payments.Product
import dagger.Lazy
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StatisticsBackendAppsflyer @Inject constructor(
        private val application: Application,
        private val installationManager: Lazy<InstallationManager>) : StatisticsBackend {
    /**
     * Read once from resources; an empty key makes isEnabled return false.
     */
    private val keyApp = application.getString(R.string.appsflyer_key)
    private val installReceiver = SingleInstallBroadcastReceiver()
    /**
     * Guards initialized and the stop or resume calls, so onCreate and clear cannot interleave
     * around initialization.
     */
    private val lock = Object()
    private var initialized = false

    private fun initialize() {
        val client = AppsFlyerLib.getInstance()
        client.init(keyApp, object : AppsFlyerConversionListener {
            override fun onInstallConversionDataLoaded(data: Map<String, String>?) {}
            override fun onInstallConversionFailure(conversionDataError: String?) {}
            override fun onAppOpenAttribution(data: Map<String, String>?) {}
            override fun onAttributionFailure(error: String?) {}
        }, application)
        client.startTracking(application)
        client.trackAppLaunch(application, keyApp)

        // The lambda yields an object with id and app_key, or null when no UID is available or any
        // call throws.
        installationManager.get().updateInstallation("appsflyer") {
            try {
                JSONObject().apply {
                    client.getAppsFlyerUID(application)?.also { put("id", it) }
                    // app_key is added only after an id was put, so an object without a UID stays
                    // empty and takeIf turns it into null.
                    if (length() > 0) put("app_key", keyApp)
                }.takeIf { it.length() > 0 }
            } catch (e: Throwable) {
                null
            }
        }
    }

    override fun isEnabled(): Boolean {
        return keyApp.isNotEmpty()
    }

    override fun onCreate(activity: Activity) {
        synchronized(lock) {
            if (!initialized) {
                initialize()
                initialized = true
            }
            val client = AppsFlyerLib.getInstance()
            // Undoes the stopTracking(true) issued by clear, so tracking resumes on the next
            // activity creation.
            if (client.isTrackingStopped) {
                client.stopTracking(false, application)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {}
    override fun onStart() {}
    override fun onStop() {}

    override fun onInstall(context: Context?, intent: Intent?) {
        // The broadcast is handed over with the application context, not the context passed in.
        installReceiver.onReceive(application, intent)
    }

    override fun clear(activity: Activity?) {
        synchronized(lock) {
            // Before the first onCreate the SDK was never initialized, so clear has nothing to
            // stop.
            if (initialized) {
                AppsFlyerLib.getInstance().stopTracking(true, application)
            }
        }
    }

    override fun onResume(activity: Activity) {}
    override fun onPause(activity: Activity) {}
    override fun trackScreen(screenName: String) {}

    override fun trackPurchase(activity: Activity, model: Product, transactionId: String?) {
        // Purchases without a transaction id are skipped entirely.
        if (transactionId != null) {
            AppsFlyerLib.getInstance().trackEvent(application, "af_purchase", mutableMapOf(
                    "af_receipt_id" to transactionId,
                    "af_content_id" to model.sku.name,
                    "af_revenue" to model.priceDouble.toFloat(),
                    "af_currency" to model.priceCurrencyCode,
                    "af_quantity" to 1))
        }
    }

    override fun trackUserChange(userId: Long?) {}

    override fun trackEvent(event: StatisticsEvent) {
        if (event.name in StatisticsEvents.facebookAndAppsFlyer) {
            AppsFlyerLib.getInstance().trackEvent(application, event.name, mutableMapOf<String, Any>().apply {
                // Values are narrowed to types passed through as is; a Long such as 5000000000
                // becomes the Int 705032704, and any other object becomes its string form.
                event.parameters.forEach { pair -> this[pair.key] = when (val value = pair.value) {
                    is Boolean -> value
                    is Int -> value
                    is Long -> value.toInt()
                    is Double -> value
                    is Float -> value
                    // A null parameter is sent as the text "null" rather than omitted.
                    null -> "null"
                    else -> value.toString()
                }}

                // For purchase_completed, af_revenue and af_currency are copied from event.data
                // when present, replacing any parameters with the same keys.
                if (event.name == "purchase_completed") listOf("af_revenue", "af_currency").forEach {
                    event.data?.get(it)?.apply { put(it, this) }
                }
            })
        }
    }
}

/*
 * Forwards statistics events to Firebase Analytics and turns collection on or off around activity
 * callbacks. getFirebase takes the instance from an activity and caches it. onCreate enables
 * collection, clear resets the data and disables collection, and onStop drops the cached instance.
 * trackEvent passes no activity, so it logs only while an instance is cached, that is, after
 * onCreate or clear and before the next onStop. Most other callbacks do nothing.
 */
package com.obrera.library.model.manager.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.payments.Product
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StatisticsBackendFirebase @Inject constructor(application: Application) : StatisticsBackend {

    private val enabled: Boolean
    private var firebase: FirebaseAnalytics? = null

    init {
        // isEnabled reports this value, but none of the methods here check it themselves.
        this.enabled = !application.resources.getBoolean(R.bool.disable_firebase_analytics)
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun onInstall(context: Context?, intent: Intent?) {
    }

    override fun onCreate(activity: Activity?) {
        val firebaseValue = getFirebase(activity)
        if (firebaseValue != null) {
            firebaseValue.setAnalyticsCollectionEnabled(true)
        }
    }

    override fun onNewIntent(intent: Intent?) {
    }

    override fun onPause(activity: Activity?) {
    }

    override fun onResume(activity: Activity?) {
    }

    override fun onStart() {
    }

    override fun onStop() {
        // Until another onCreate or clear supplies an activity, trackEvent finds no instance and
        // drops events.
        firebase = null
    }

    override fun clear(activity: Activity?) {
        val firebaseValue = getFirebase(activity)
        if (firebaseValue != null) {
            // Stored data is reset first, and collection is then turned off.
            firebaseValue.resetAnalyticsData()
            firebaseValue.setAnalyticsCollectionEnabled(false)
        }
    }

    override fun trackUserChange(userId: Long?) {
    }

    override fun trackPurchase(activity: Activity?, model: Product?, transactionId: String?) {
    }

    override fun trackScreen(screenName: String?) {
    }

    override fun trackEvent(event: StatisticsEvent?) {
        if (event != null) {
            val bundle = Bundle()
            for (key in event.parameters.keys) {
                val value = event.parameters.get(key)
                // Booleans stay booleans here, unlike the 1/0 integers sent to ElteNix. Floats are
                // widened, so 1.5f is stored as the double 1.5.
                when (value) {
                    is Boolean -> bundle.putBoolean(key, value)
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Double -> bundle.putDouble(key, value)
                    is Float -> bundle.putDouble(key, value.toDouble())
                    else -> bundle.putString(key, value?.toString())
                }
            }
            // With a null activity only the cached instance is used, and when none is cached the
            // event is skipped.
            getFirebase(null)?.logEvent(event.name, bundle)
        }
    }

    // Caches the instance obtained from the activity, otherwise falls back to the cached one
    private fun getFirebase(activity: Activity?): FirebaseAnalytics? {
        var current: FirebaseAnalytics?

        if (activity != null) {
            // Each call with an activity refreshes the cache.
            current = FirebaseAnalytics.getInstance(activity)
            if (current != null) {
                firebase = current
            }
        }

        return firebase
    }
}

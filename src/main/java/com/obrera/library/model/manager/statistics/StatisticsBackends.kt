/*
 * Fans out each statistics callback to several backends while itself acting as one
 * StatisticsBackend. Only backends whose isEnabled is true at construction are kept, and each
 * override forwards its arguments unchanged to every kept backend, in list order, through execute.
 */
package com.obrera.library.model.manager.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.payments.Product

class StatisticsBackends(backends: List<StatisticsBackend>) : StatisticsBackend {

    /**
     * isEnabled is read only once here, so a backend that becomes enabled later is never called,
     * and an empty result turns every call into a no-op.
     */
    private val backends = backends.filter { it.isEnabled }.toTypedArray()
    override fun isEnabled() = true

    /**
     * Runs the backends one after another without catching, so an exception from one backend skips
     * the rest and reaches the caller.
     */
    private fun execute(function: (backend: StatisticsBackend) -> Unit) {
        for (backend in backends) {
            function(backend)
        }
    }

    override fun clear(activity: Activity?) {
        execute { it.clear(activity) }
    }

    override fun onCreate(activity: Activity) {
        execute { it.onCreate(activity) }
    }

    override fun onInstall(context: Context?, intent: Intent?) {
        execute { it.onInstall(context, intent) }
    }

    override fun onNewIntent(intent: Intent) {
        execute { it.onNewIntent(intent) }
    }

    override fun onPause(activity: Activity) {
        execute { it.onPause(activity) }
    }

    override fun onResume(activity: Activity) {
        execute { it.onResume(activity) }
    }

    override fun onStart() {
        execute { it.onStart() }
    }

    override fun onStop() {
        execute { it.onStop() }
    }

    override fun trackEvent(event: StatisticsEvent) {
        execute { it.trackEvent(event) }
    }

    override fun trackPurchase(activity: Activity, model: Product, transactionId: String?) {
        execute { it.trackPurchase(activity, model, transactionId) }
    }

    override fun trackScreen(screenName: String) {
        execute { it.trackScreen(screenName) }
    }

    override fun trackUserChange(userId: Long?) {
        execute { it.trackUserChange(userId) }
    }
}

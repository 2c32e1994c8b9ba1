/*
 * Queues statistics events in a list that is stored as a JSON array in shared preferences, and
 * forwards them one at a time to the ElteNix SDK on a worker coroutine scope. queue appends under
 * lock and then starts a drain through send. The drain holds lockSending, waits DELAY before each
 * event, and removes each event from storage before forwarding it. Storage reads the list on first
 * access and rewrites the whole array after every change. When a drain has forwarded at least one
 * event, ElteNix is asked to flush its buffered events.
 */
package com.obrera.library.model.manager.statistics

import android.content.SharedPreferences
import com.eltenix.core.ElteNix
import com.eltenix.core.data.metrics.aggregated.events.CustomEventParams
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.services.utility.CoroutineUtils
import com.obrera.library.services.utility.DateUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

class StatisticsBackendElteNixEvents(
    private val backend: StatisticsBackendElteNix,
    preferences: dagger.Lazy<SharedPreferences>
) {

    companion object {

        private const val KEY = "__eltenix_events__"
        private val DELAY = DateUtils.seconds(2)
    }

    private val storage = Storage(backend, preferences)
    /**
     * The scope has its own Job, so launched work is not tied to any caller's lifecycle.
     */
    private val coroutineScope = CoroutineScope(Job() + CoroutineUtils.dispatcherWorker)
    /**
     * Guards Storage, whose plain mutable list is touched by both queue coroutines and the drain
     * loop.
     */
    private val lock = Mutex()
    /**
     * A second send() suspends here until the running drain ends, then drains whatever is still
     * queued.
     */
    private val lockSending = Mutex()

    fun queue(event: StatisticsEvent) {

        coroutineScope.launch {

            lock.withLock {
                storage.add(event)
            }
        }

        // The two launches are not ordered. If the add has not landed when this drain checks the
        // queue, the event stays stored until a later drain consumes it.
        send()
    }

    fun send() {

        coroutineScope.launch {

            lockSending.withLock {

                var count = 0

                delay(DELAY)

                while (true) {

                    // Yields the consumed event, or null when the queue is empty. The event is
                    // already removed and persisted, so one whose forwarding throws is not queued
                    // again.
                    val sent = lock.withLock {

                        val event = storage.consume()

                        if (event != null) {

                            count++

                            send(event)
                        }

                        event
                    }

                    sent ?: break

                    delay(DELAY)
                }

                //at least one event was sent
                if (count > 0) {
                    ElteNix.sendBufferedEvents()
                }
            }
        }
    }

    /**
     * Boolean parameters become integers, so true is sent as 1. Any type not matched is sent as
     * its string, and a null value is passed as a null string. Errors are logged and swallowed so
     * the drain loop keeps going.
     */
    private fun send(event: StatisticsEvent) {

        try {
            val name = event.name
            val properties = CustomEventParams()

            for (key in event.parameters.keys) {

                val value = event.parameters.get(key)

                when (value) {
                    is Boolean -> properties.putInteger(key, if (value) 1 else 0)
                    is Int -> properties.putInteger(key, value)
                    is Long -> properties.putLong(key, value)
                    is Double -> properties.putDouble(key, value)
                    is Float -> properties.putFloat(key, value)
                    else -> properties.putString(key, value?.toString())
                }
            }

            ElteNix.customEvent(name, properties)

        } catch (e: Throwable) {
            backend.logError(e, "event_send")
        }
    }

    // Keeps the queued events persisted in the shared preferences
    private class Storage(
        private val backend: StatisticsBackendElteNix,
        private val preferences: dagger.Lazy<SharedPreferences>
    ) {

        /**
         * Lazy, so the preferences are first read inside lock on the worker, by the first add or
         * consume.
         */
        private val queued by lazy { load() }

        private fun load(): MutableList<StatisticsEvent> {

            val result = mutableListOf<StatisticsEvent>()
            try {
                // A missing key yields "[]" and so an empty list. If any element fails to parse,
                // map throws before addAll, and the whole stored queue is dropped.
                result.addAll(JSONArray(preferences.get().getString(KEY, "[]")).let { array -> (0 until array.length()).map { StatisticsEvent(array.get(it) as JSONObject) } })
            } catch (e: Throwable) {
                backend.logError(e, "event_load")
            }

            return result
        }

        private fun store(list: List<StatisticsEvent>) {

            val json = JSONArray()
            try {
                // If conversion throws partway, the partial array is still stored, which drops the
                // events after the failing one.
                list.forEach { json.put(it.toJSON()) }
            } catch (e: Throwable) {
                backend.logError(e, "event_store")
            }

            preferences.get()
                .edit()
                .putString(KEY, json.toString())
                .apply()
        }

        fun add(event: StatisticsEvent) {

            queued.add(event)
            store(queued)
        }

        fun consume(): StatisticsEvent? {

            if (queued.isEmpty()) {
                return null
            }

            // Removes from the front, so events leave in the order they were added.
            val first = queued.removeAt(0)
            store(queued)

            return first
        }
    }
}

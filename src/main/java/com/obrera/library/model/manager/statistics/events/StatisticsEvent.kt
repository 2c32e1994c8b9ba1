/*
 * Models an analytics event as a name plus a parameter map, and provides a Factory base whose
 * subclasses build and send events. A Factory method fills a fresh LinkedHashMap through a
 * receiver lambda. It then wraps that map, with the optional data map, in a StatisticsEvent and
 * hands it to the application's statistics manager. toJSON later turns the name and parameters
 * into a JSONObject.
 */
package com.obrera.library.model.manager.statistics.events

import com.obrera.library.application.Application
import com.obrera.library.services.utility.JsonUtils
import org.json.JSONObject

open class StatisticsEvent protected constructor(val name: String, val parameters: Map<String, Any?>, val data: Map<String, Any?>?) {
    fun toJSON(): JSONObject {
        val result = JSONObject()
        result.put("name", name)
        val params = JSONObject()

        for (key in parameters.keys) {
            // Booleans and numbers keep their JSON type, and every other value, enums included, is
            // written as its toString. A null value is dropped, because JSONObject.put with null
            // removes the key.
            when (val value = parameters.get(key)) {
                is Boolean -> params.put(key, value as Boolean)
                is Int -> params.put(key, value as Int)
                is Long -> params.put(key, value as Long)
                is Double -> params.put(key, value as Double)
                is Float -> params.put(key, value as Float)
                else -> params.put(key, value?.toString())
            }
        }

        result.put("parameters", params)
        return result
    }

    /**
     * Rebuilds an event from the shape toJSON produces; data is not part of that shape, so it
     * comes back null.
     */
    constructor(json: JSONObject) : this(json.getString("name"), JsonUtils.toMap(json.getJSONObject("parameters")), null)

    open class Factory {
        enum class FormState constructor() {
            open,
            submit,
            success,
            error

        }

        enum class FormError constructor() {
            network,
            other
        }

        // Writes nothing when state is null; otherwise the error is stored as the enum itself, so
        // a null error leaves no error key in toJSON.
        protected fun putForm(map: MutableMap<String, Any?>, state: FormState?, error: FormError?, putError: Boolean = true) {
            if (state != null) {
                map.put("state", state.name)
                if (putError) map.put("error", error)
            }
        }

        protected fun track(name: String, map: Map<String, Any?>?, function: (MutableMap<String, Any?>.() -> Unit)? = null) {
            Application.getComponent().statisticsManager.trackEvent(StatisticsEvent(name, LinkedHashMap<String, Any?>().apply {
                function?.invoke(this)
            }, map))
        }

        protected fun trackForm(name: String, state: FormState, error: FormError?) {
            track(name) {
                putForm(this, state, error)
            }
        }

        protected fun track(name: String, function: (MutableMap<String, Any?>.() -> Unit)? = null) {
            track(name, null, function)
        }
    }
}

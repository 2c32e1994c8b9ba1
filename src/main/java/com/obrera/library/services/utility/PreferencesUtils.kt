package com.obrera.library.services.utility

import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject

/**
 * A JSON object kept as text under one preference key.
 */
object PreferencesUtils {
    /**
     * An empty object when nothing, or no valid JSON, is stored.
     */
    fun get(preferences: SharedPreferences, key: String): JSONObject = try {
        JSONObject(preferences.getString(key, null) ?: "{}")
    } catch (e: JSONException) {
        JSONObject()
    }

    /**
     * Reads the stored object, lets change edit it and stores it again.
     */
    fun set(preferences: SharedPreferences, key: String, change: (JSONObject) -> Unit) {
        val json = get(preferences, key)
        change(json)
        preferences.edit().putString(key, json.toString()).apply()
    }
}

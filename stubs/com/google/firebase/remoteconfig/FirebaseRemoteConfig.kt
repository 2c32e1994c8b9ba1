// Stand-in for Firebase Remote Config: with no remote end, the values are the defaults the app gives.
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import com.google.android.gms.tasks.Task
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {

    companion object {
        internal val instance = FirebaseRemoteConfig()
    }

    private val defaults = mutableMapOf<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Task(null)

    /**
     * Reads the defaults resource, a list of entry elements each holding a key and a value.
     */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val parser = ActivityThread.currentApplication().resources.getXml(resourceId)
        val values = mutableMapOf<String, String>()
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { values[it] = parser.text }
                }
            }
        }
        parser.close()
        synchronized(defaults) {
            defaults.putAll(values)
        }
        return Task(null)
    }

    /**
     * There is no remote end to fetch from: the task succeeds and the defaults stay active.
     */
    fun fetchAndActivate(): Task<Boolean> = Task(null)

    /**
     * An empty string for a key without a default.
     */
    fun getString(key: String): String = synchronized(defaults) { defaults[key] ?: "" }
}

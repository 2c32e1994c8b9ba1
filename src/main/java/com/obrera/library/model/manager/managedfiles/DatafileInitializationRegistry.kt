/*
 * Keeps a JSON map from datafile version to an initialization record. The map is stored as one
 * string in SharedPreferences and parsed lazily on first use. setInitialized writes the records
 * and isInitializedForUser reads them back, and every access is synchronized on the parsed object.
 */
package com.obrera.library.model.manager.managedfiles

import android.content.SharedPreferences

import com.obrera.library.model.Datafile
import com.obrera.library.model.User

import org.json.JSONException
import org.json.JSONObject

class DatafileInitializationRegistry(private val preferences: SharedPreferences) {
    private val state by lazy { JSONObject(preferences.getString(KEY_INITIALIZED, "{}") ?: "{}") }

    fun isInitialized(datafile: Datafile): Boolean {
        synchronized(state) {
            return state.has(datafile.version)
        }
    }

    @Throws(JSONException::class)
    fun isInitializedForUser(datafile: Datafile, user: User?, paid: Boolean): Boolean {
        // Call isInitialized first, because getString throws JSONException when the version key is
        // absent.
        val text = synchronized(state) {
            state.getString(datafile.version)
        } ?: return false

        if (text.isEmpty()) {
            return false
        }

        val lineParts = text.split(";")
        val emtpyString = lineParts[0].isEmpty()

        val idSaved = when {
            emtpyString -> null
            else -> lineParts[0].toLong()
        }

        val paidSaved = when {
            lineParts.size == 2 -> lineParts[1].toInt() == 1
            else -> null
        }

        // For example, "42;1" matches user 42 with paid true, and ";0" matches no user with paid
        // false. A record without ";" never matches, because paidSaved stays null.
        return idSaved == user?.id && paidSaved != null && paidSaved == paid
    }

    @Throws(JSONException::class)
    fun setInitialized(datafile: Datafile, user: User?, paid: Boolean) {
        synchronized(state) {
            // stored as "<user id or empty>;<1 if paid, else 0>"
            state.put(datafile.version, "${user?.id ?: ""};${if (paid) 1 else 0}")
            // The whole map is rewritten inside the lock so the stored string matches memory;
            // apply() persists it asynchronously.
            preferences
                .edit()
                .putString(KEY_INITIALIZED, state.toString())
                .apply()
        }
    }

    companion object {
        const val KEY_INITIALIZED = "datafiles_initialized"
    }
}

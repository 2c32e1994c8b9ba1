/*
 * Keeps the active remembered user in preferences and looks up a user to restore from the backup
 * adapter, then the payments adapter. After an active user is set, the complete flag stops
 * remember() from looking further, unless configuration.onlyAnonymous() already makes every call
 * return null.
 */
package com.obrera.library.model.manager.user

import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.User
import com.obrera.library.model.UserRemembered
import javax.inject.Inject
import org.json.JSONObject

class UserRemember @Inject internal constructor(
        private val preferences: SharedPreferences,
        rememberAdapterBackups: UserRememberAdapterBackups,
        rememberAdapterPayments: UserRememberAdapterPayments,
        private val configuration: ApplicationConfiguration
) {
    interface UserRememberAdapter {
        fun get(): UserRemembered
        fun onChanged()
    }

    private val lock = Any()
    private val adapters = arrayOf<UserRememberAdapter>(rememberAdapterBackups, rememberAdapterPayments)

    @WorkerThread
    private fun get() = synchronized(lock) { adapters.asSequence().map { it.get() }.firstOrNull { !it.isEmpty } }

    fun getActive() = synchronized(lock) {
        // Returns an empty UserRemembered when no active user has been stored.
        preferences.getString(KEY_ACTIVE, null)?.let { UserRemembered(JSONObject(it)) } ?: UserRemembered(null as User?)
    }

    fun isRememberComplete() = configuration.onlyAnonymous() || (preferences.contains(KEY_COMPLETE) && preferences.getBoolean(KEY_COMPLETE, false))

    @WorkerThread
    fun remember() = if (isRememberComplete()) null else get()

    @Throws(org.json.JSONException::class)
    fun setActive(user: User?) {
        synchronized(lock) {
            // Stores the user as JSON. A null user is still written, but it does not mark
            // remembering complete.
            preferences.edit().putString(KEY_ACTIVE, UserRemembered(user).toString()).apply()
        }
        if (user != null) {
            preferences.edit().putBoolean(KEY_COMPLETE, true).apply()
        }
        // Lets each adapter react. The backup adapter asks BackupManager to schedule a backup.
        adapters.forEach { it.onChanged() }
    }

    companion object {
        private const val KEY_ACTIVE = "RememberedUsersActive"
        private const val KEY_COMPLETE = "RememberedComplete"
    }
}

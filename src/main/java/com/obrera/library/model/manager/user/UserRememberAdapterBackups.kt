/*
 * Stores a remembered user as JSON in preferences so the user can be restored later, and asks
 * Android's BackupManager to schedule a backup when it changes. A shared lock serializes reads and
 * writes of that entry. The time of the last completed backup is kept separately.
 */
package com.obrera.library.model.manager.user

import android.app.backup.BackupManager
import android.content.SharedPreferences
import com.obrera.library.application.Application
import com.obrera.library.model.User
import com.obrera.library.model.UserRemembered
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

@Singleton
class UserRememberAdapterBackups @Inject internal constructor(
        val application: Application,
        val preferences: SharedPreferences
) : UserRemember.UserRememberAdapter {
    private val backupManager = BackupManager(application)
    /**
     * A stored value of 0 or less, or no value at all, gives null.
     */
    val backupCompletionDate get() = preferences.getLong("AndroidBackupDate", 0).takeIf { it > 0 }?.let { Date(it) }

    override fun get(): UserRemembered {
        synchronized(UserRememberAdapterBackups.lock) {
            if (preferences.contains("RememberedUserBackup")) {
                preferences.getString("RememberedUserBackup", null)?.let {
                    return UserRemembered(JSONObject(it))
                }
            }
        }
        // Returned when the key is absent or holds null.
        return UserRemembered(null as User?)
    }

    override fun onChanged() {
        backupManager.dataChanged()
    }

    fun set(user: UserRemembered) {
        synchronized(UserRememberAdapterBackups.lock) {
            preferences.edit().putString("RememberedUserBackup", user.toString()).apply()
        }
    }

    fun setBackupComplete() {
        preferences.edit().putLong("AndroidBackupDate", Date().time).apply()
    }

    companion object {
        /**
         * The lock is in the companion object, so every instance of this class shares it.
         */
        private val lock = Object()
    }
}

/*
 * Keeps the signed-in user in SharedPreferences as JSON under user, with a signature under
 * user_signature that load checks. Before reading, load runs oldStorageConvert, which builds a
 * User from per-field keys when no user entry exists and saves it in the combined form.
 * Conversion, parse and save failures are logged through LogRecordManager, resolved on first use,
 * instead of being thrown.
 */
package com.obrera.library.model.manager.user

import android.content.SharedPreferences
import com.obrera.library.model.LogRecord
import com.obrera.library.model.User
import com.obrera.library.model.manager.LogRecordManager
import com.obrera.library.model.payments.PurchasedStatus
import com.obrera.library.services.utility.CryptUtils
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject

class UserStorage @Inject constructor(private val preferences: SharedPreferences, logRecordManager: dagger.Lazy<LogRecordManager>) {

    private val logRecordManager: LogRecordManager by lazy { logRecordManager.get() }

    /**
     * Three nested hashes over the paid values and user fields; the result must equal the stored
     * user_paid_hash for the paid status to be kept.
     */
    private fun oldStorageHash(user: User, paidFrom: Long, paidDays: Int) = CryptUtils.hash(CryptUtils.hash(CryptUtils.hash(paidFrom.toString() + "_" + paidDays, "MD5") + "_" + user.hash + "_obrera", "SHA1") + "_" + user.id + "_" + user.email, "MD5")

    private fun oldStorageConvert() {
        // Once the combined entry exists, conversion is skipped, so it runs only until the first
        // successful save.
        if (preferences.contains("user")) return

        val userId = preferences.getLong("user_id", 0)
        // A missing or non-positive user_id means there is no per-field user to convert.
        if (userId <= 0) return

        val user = User(userId)
        user.hash = preferences.getString("user_hash", null)
        user.name = preferences.getString("user_name", null)
        user.email = preferences.getString("user_email", null)
        user.image = preferences.getString("user_image", null)

        val paidDays = preferences.getInt("user_paid_days", 0)
        val paidFrom = preferences.getLong("user_paid_from", 0)
        val paidHash = oldStorageHash(user, paidFrom, paidDays)
        // A mismatched or missing stored hash drops the paid values and gives the user an empty
        // purchase status.
        if (paidHash == preferences.getString("user_paid_hash", null))
            user.purchasedStatus = PurchasedStatus.createDeprecated(preferences.getInt("user_paid_snapshots", 0), paidDays, paidFrom)
        else
            user.purchasedStatus = PurchasedStatus.createEmpty()

        // Writing the combined entry makes the check above return early on every later load.
        save(user)
    }

    fun load(): User? {
        try {
            oldStorageConvert()
        } catch (e: Throwable) {
            logRecordManager.saveAndPost(LogRecord("user_storage", "convert_load", e))
        }
        if (preferences.contains("user")) try {
            val json = preferences.getString("user", "{}")
            val user = if (json != null) User(JSONObject(json)) else null
            // A missing stored signature is compared against ? so it can only match a user whose
            // signature is that value; on a mismatch the user is discarded and null is returned.
            if (user != null && user.signature == preferences.getString("user_signature", "?")) {
                return user
            }
        } catch (e: JSONException) {
            logRecordManager.saveAndPost(LogRecord("user_storage", "failed_load", e))
        }

        return null
    }

    fun save(user: User?) {
        try {
            with(preferences.edit()) {
                // A null user removes both keys so that load returns null afterwards.
                if (user != null) {
                    putString("user", user.toJSON().toString())
                    putString("user_signature", user.signature)
                } else {
                    remove("user")
                    remove("user_signature")
                }
                // apply writes asynchronously.
                apply()
            }
        } catch (e: Throwable) {
            logRecordManager.saveAndPost(LogRecord("user_storage", "failed_save", e))
        }
    }
}

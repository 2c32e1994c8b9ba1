/*
 * Stores time-limited unlocked items in SharedPreferences as a JSON array, loaded once into an
 * in-memory list that is locked on for access. Unlocks are rate-limited by a window counted back
 * from the latest unlock. Unlocking replaces any entry for the id, saves, raises a done counter
 * and notifies. Legacy ids from a separate key count only when edit access isn't asked for.
 */
package com.obrera.library.model.manager.unlockeditems

import android.content.SharedPreferences
import android.text.TextUtils
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.UnlockedItem
import com.obrera.library.model.manager.ConfigManager
import com.obrera.library.model.manager.Manager
import com.obrera.library.services.Events
import com.obrera.library.services.utility.CryptUtils
import org.json.JSONArray
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UnlockedItemManager @Inject constructor(
        configuration: ApplicationConfiguration,
        private val preferences: SharedPreferences,
        private val notification: UnlockedItemNotification,
        private val configManager: ConfigManager
) : Manager {

    /**
     * Cached items; load fills it only once and save replaces its contents.
     */
    private val list = ArrayList<UnlockedItem>()

    private var listLoaded = false

    /**
     * Read once, on first use.
     */
    private val listOld by lazy {
        TextUtils.split(CryptUtils.unsign(preferences.getString(KEY_UNLOCKS_OLD, "")), ";")
    }

    val config: UnlockConfig
        get() = configManager.unlock()

    val dateWhenUnlockIsAvailable: Date
        get() = Date().let { now ->
            lastUnlock?.takeIf { it >= Date(now.time - config.windowDuration) }?.let {
                // With window 24h, max 3 and unlocks 20h, 10h and 2h ago, windowDate is 26h ago,
                // all three count, so the result is 22h from now; with only two, it is now.
                Date(it.time - config.windowDuration).let { windowDate ->
                    synchronized(list) {
                        if (load().filter { it.start >= windowDate }.size >= config.windowMaxUnlocks) Date(it.time + config.windowDuration) else now
                    }
                }
            } ?: now
        }

    val canUnlock = configuration.purchaseUnlocksItems() && configuration.allowPurchaseWithFreeUnlocks()

    val lastUnlock: Date?
        get() = synchronized(list) { load().maxByOrNull { it.start } }?.start

    /**
     * null returns stored unlocked ids plus legacy ids, true only stored ones, false only legacy
     * ones; duplicates stay.
     */
    fun getUnlocked(withEdit: Boolean?): Array<String> {
        return ArrayList<String>().also {
            if (withEdit != false) {
                it += load().filter { it.unlocked }.map { it.id }
            }
            if (withEdit != true) {
                it += listOld
            }
        }.toTypedArray()
    }

    /**
     * At least the stored item count, even if the counter is lower.
     */
    val unlocksDone: Int
        get() = preferences.getInt(KEY_UNLOCKS_DONE, 0).let { done -> synchronized(list) { load() }.let { Math.max(done, it.size) } }

    fun isUnlockAvailable() = dateWhenUnlockIsAvailable.time <= Date().time

    fun isUnlocked(id: String, withEdit: Boolean): Boolean {
        return synchronized(list) {
            (!withEdit && listOld.contains(id)) || load().find { it.id == id }?.unlocked == true
        }
    }

    fun unlock(id: String) {
        synchronized(list) {
            load().also {
                // Keeps one entry per id and prunes entries no longer unlocked.
                it.removeAll { it.id == id || !it.unlocked }
                it += UnlockedItem(id, Date(), config.unlockDuration)
                save(it)
            }
        }
        // Read after saving, so the counter becomes max(old counter, item count) plus one.
        preferences.edit().putInt(KEY_UNLOCKS_DONE, unlocksDone + 1).apply()
        notification.queue()
        // What the user may use changed, as after a paid-status refresh: the open catalog redraws its locks.
        Events.userPaidChanged.post()
    }

    private fun load(): MutableList<UnlockedItem> {
        return synchronized(list) {
            if (!listLoaded) {
                // A missing key reads as an empty array.
                JSONArray(preferences.getString(KEY_UNLOCKS, null) ?: "[]").also { json ->
                    list.clear()
                    0.until(json.length()).forEach {
                        list += UnlockedItem(json.getJSONObject(it))
                    }
                }
                listLoaded = true
            }
            list
        }
    }

    private fun save(list: MutableList<UnlockedItem>) {
        synchronized(this.list) {
            JSONArray().also {
                list.forEach { item ->
                    it.put(item.toJson())
                }
                // Compared by equals, so the list from load, or one with equal items, isn't copied
                // onto itself.
                if (list != this.list) {
                    this.list.clear()
                    this.list.addAll(list)
                }
                preferences.edit().putString(KEY_UNLOCKS, it.toString()).apply()
            }
        }
    }

    companion object {
        private const val KEY_UNLOCKS = "unlocks_full"
        private const val KEY_UNLOCKS_DONE = "unlocks_done"
        private const val KEY_UNLOCKS_OLD = "purchasesWithAds"
    }

    /**
     * windowDuration is in milliseconds, since it is subtracted from Date.time.
     */
    class UnlockConfig(
            val unlockDuration: Long,
            val windowDuration: Long,
            val windowMaxUnlocks: Int
    )
}

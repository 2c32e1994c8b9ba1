/*
 * Supplies app configuration: ad slot ids and unlock limits come from a server JSON config, and
 * the allowed product list comes from Firebase Remote Config. The server config is kept in memory
 * and as a string in SharedPreferences. Every read through get() returns the in-memory copy or the
 * stored string, then calls preload(). preload() starts a Firebase fetch and, once the expiry time
 * has passed, a background load that refreshes both copies. Readers catch any parse failure and
 * return null or defaults.
 */
package com.obrera.library.model.manager

import android.app.Application
import android.content.SharedPreferences

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.obrera.library.R
import com.obrera.library.api.ObreRa
import com.obrera.library.model.LogRecord
import com.obrera.library.model.manager.ads.AdsManager
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.ApiUtils
import com.obrera.library.services.utility.CoroutineUtils
import com.obrera.library.services.utility.DateUtils
import com.obrera.library.services.utility.SystemUtils

import dagger.Lazy

import java.util.Date

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONArray
import org.json.JSONObject

@Singleton
class ConfigManager @Inject constructor(private val application: Application, private val api: ObreRa, private val preferences: SharedPreferences, private val logRecordManager: Lazy<LogRecordManager>) : Manager {
    companion object {
        private const val KEY_CONFIG = "remoteConfig"
    }

    private val firebaseRemoteConfig by lazy {
        Firebase.remoteConfig.apply {
            // Fetches are throttled to once per 3600 seconds, and the XML defaults apply until a
            // fetch activates.
            val configSettings = remoteConfigSettings { minimumFetchIntervalInSeconds = 3600 }
            setConfigSettingsAsync(configSettings)
            setDefaultsAsync(R.xml.remote_config_defaults)
        }
    }

    private var cached: JSONObject? = null
    /**
     * Set at construction, so the first preload() already finds it in the past and loads.
     */
    private var cacheExpire: Date = Date()
    private var cacheDuration: Long = DateUtils.hours(6)
    private val cacheLock = Mutex()

    /**
     * runBlocking holds the calling thread while waiting for the lock. The result is null when
     * nothing is cached or the stored string is not valid JSON.
     */
    private fun get() = runBlocking {
        val result = try {
            cacheLock.withLock {
                cached ?: preferences.getString(KEY_CONFIG, null)?.let { JSONObject(it) }
            }
        } catch (ignored: Throwable) {
            null
        }
        preload()
        result
    }

    /**
     * getJSONObject throws on a missing key, so a gap at any level ends in the catch and returns
     * null.
     */
    fun adsAdMobSlotId(slot: AdsManager.Slot) = try {
        get()?.getJSONObject("ads")
                ?.getJSONObject("admob")
                ?.getJSONObject("slots")
                ?.getString(slot.name)
    } catch (ignored: Throwable) {
        null
    }

    /**
     * @return Null if remote config couldn't be loaded
     */
    fun getAllowedProducts(): List<String>? {
        val json = firebaseRemoteConfig.getString("products")
        // An empty string means no value is available. Each element goes through toString, so
        // [1,"a"] gives ["1","a"].
        if (json.isEmpty()) return null
        val array = JSONArray(json)

        return (0 until array.length())
                .map { array.get(it).toString() }
    }

    internal suspend fun load(): JSONObject? {
        val response = ApiUtils.callQuiet(api) {
            config(
                    application.packageName,
                    SystemUtils.getApplicationVersionCode(application).toLong(),
                    SystemUtils.device(),
                    SystemUtils.android(),
                    SystemUtils.getCpuABI()
            )
        }
        // On a failed call or missing data, the stored string is left as it was.
        val result = response?.data ?: return null

        preferences.edit().apply {
            putString(KEY_CONFIG, result.toString())
        }.apply()

        return result
    }

    fun preload() {
        firebaseRemoteConfig
                .fetchAndActivate()
                .addOnCompleteListener { task ->
                    if(!task.isSuccessful) {
                        // Used when a failed task carries no exception.
                        val t = task.exception ?: ErrorMessageException(R.string.error_generic)
                        try {
                            logRecordManager.get().saveAndPost(LogRecord("remote_config", null, t))
                        } catch (ignore: Throwable) { }
                    }
                }

        GlobalScope.launch(CoroutineUtils.dispatcherBackground) {
            // Expiry only moves forward after a successful load, so a failed load is retried on
            // the next preload().
            if (cacheExpire >= Date()) return@launch

            val result = load() ?: return@launch

            cacheLock.withLock {
                cached = result
                // For example, a load at 12:00 with the six-hour duration keeps the cache until
                // 18:00.
                cacheExpire = Date(Date().time + cacheDuration)
            }
        }
    }

    fun unlock(): UnlockedItemManager.UnlockConfig {
        try {
            get()?.getJSONObject("unlocks")
                    ?.run {
                        // All three keys are required. A missing key or "unlocks" object falls
                        // through to the defaults below.
                        val expire = getLong("unlock_duration")
                        val duration = getLong("window_duration")
                        val maximum = getInt("window_max_unlocks")

                        return UnlockedItemManager.UnlockConfig(expire, duration, maximum)
                    }
        } catch (ignored: Throwable) { }

        // Defaults are a 72-hour unlock and a 60-minute window allowing 3 unlocks.
        return UnlockedItemManager.UnlockConfig(DateUtils.hours(72), DateUtils.minutes(60), 3)
    }
}

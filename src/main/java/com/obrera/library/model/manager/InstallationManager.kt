/*
 * Tracks per-install data: a launch counter and first-launch time in SharedPreferences, a creation
 * timestamp kept in an external cache file, and a server-issued installation hash. The hash is
 * fetched once by posting device and signing details to the API. initialize() increments the
 * counter and warms these values on a background coroutine. Extra fields such as the advertising
 * id are merged into a stored JSON blob and sent with the hash only when the blob changes. Three
 * mutexes are used: one guards preference access, one serializes hash creation, and one serializes
 * update calls.
 */
package com.obrera.library.model.manager

import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Base64

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.obrera.library.api.ObreRa
import com.obrera.library.application.Application
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.model.manager.user.UserRememberAdapterBackups
import com.obrera.library.services.Events
import com.obrera.library.services.Migration
import com.obrera.library.services.utility.ApiUtils
import com.obrera.library.services.utility.CoroutineUtils
import com.obrera.library.services.utility.Formatter
import com.obrera.library.services.utility.SystemUtils

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Date

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.apache.commons.io.IOUtils
import org.json.JSONObject

@Singleton
class InstallationManager @Inject constructor(
        private val builtInDataManager: BuiltInDataManager,
        private val formatter: Formatter,
        internal val application: Application,
        internal val api: ObreRa,
        private val preferences: SharedPreferences,
        private val userRememberUsingBackups: UserRememberAdapterBackups
) : Manager {

    /**
     * Set as soon as the update is queued, whether or not it succeeds, so later calls on this
     * instance skip it.
     */
    private var advertisingIdRecorded = false
    /**
     * Guards the launch keys and the stored hash; the network request itself runs outside it.
     */
    private val lock = Mutex()
    private val lockUpdateId = Mutex()
    private val lockInstallHash = Mutex()

    /**
     * This is a blocking Play services lookup, and any failure yields null, which makes
     * updateInstallationInternal return without sending anything.
     */
    private val advertisingId: String?
        get() = try {
            AdvertisingIdClient.getAdvertisingIdInfo(application)?.id
        } catch (ignored: Throwable) {
            null
        }

    /**
     * Whole days since first launch, truncated. For example, a first launch 36 hours ago gives
     * 129600000 / 86400000 = 1.
     */
    val daysSinceLaunch: Int
        get() = ((Date().time - launchFirst.time) / 86400000).toInt()

    /**
     * Reads epoch millis from the "__create__" file. If the file is absent, unreadable,
     * non-numeric or not positive, the current time is written and returned. With no external
     * file, the current time is returned and nothing is stored.
     */
    val externalCacheCreateDate: Date
        get() {
            val file = Migration.externalFile(application, "__create__")
            if (file != null) {
                try {
                    if (file.isFile) {
                        FileInputStream(file).use { input ->
                            val value = IOUtils.toString(input, Charset.defaultCharset()).toLong()
                            if (value > 0) {
                                return Date(value)
                            }
                        }
                    }
                } catch (ignored: IOException) {
                } catch (ignored: NumberFormatException) {
                }
                val date = Date()
                try {
                    FileOutputStream(file).use {
                        IOUtils.write(date.time.toString(), it, Charset.defaultCharset())
                    }
                } catch (ignored: IOException) {
                }
                return date
            }
            return Date()
        }

    /**
     * Blocks the calling thread until the hash is known, and any failure, including a failed API
     * call, maps to "?".
     */
    val installationHashInstant: String
        get() = runBlocking {
            try {
                getInstallationHashInternal()
            } catch (e: Exception) {
                HASH_EMPTY
            }
        }

    /**
     * Builds an HTML snippet from the values below; the backup date shows "?" when no backup has
     * completed.
     */
    val installationInformation: String
        get() = ("<b>Installation information</b><br />\n" +
                "Launches: %1\$s, %2\$s<br />\n" +
                "Cache: %3\$s<br />\n" +
                "Database: %4\$s (%5\$s)<br />\n" +
                "Version: %6\$s<br />\n" +
                "Backup: %7\$s").format(
                launchTotal,
                formatter.date(launchFirst),
                formatter.date(externalCacheCreateDate),
                builtInDataManager.getDatabaseVersion(BuiltInDataManager.DatabaseType.Active),
                builtInDataManager.getDatabaseVersion(BuiltInDataManager.DatabaseType.BuiltIn),
                SystemUtils.getApplicationVersionCodeAndName(application),
                userRememberUsingBackups.backupCompletionDate?.let { formatter.date(it) } ?: "?"
        )

    /**
     * The first read stores the current time, so the value is the moment of first access.
     * initialize() reads it early for that reason.
     */
    val launchFirst: Date
        get() = runBlocking {
            lock.withLock {
                val timeCurrent = if (preferences.contains(KEY_LAUNCH_FIRST)) {
                    preferences.getLong(KEY_LAUNCH_FIRST, 0)
                } else {
                    val timeNew = Date().time
                    preferences.edit().putLong(KEY_LAUNCH_FIRST, timeNew).apply()
                    timeNew
                }
                return@runBlocking Date(timeCurrent)
            }
        }

    /**
     * Defaults to 1 when never written, so the first launch counts even before initialize() has
     * saved it.
     */
    val launchTotal: Long
        get() = runBlocking {
            lock.withLock {
                return@runBlocking preferences.getLong(KEY_LAUNCH_TOTAL, 1)
            }
        }

    /**
     * Returns the stored hash if present. Otherwise it registers this installation with the server
     * and stores the returned hash.
     */
    internal suspend fun createOrGetInstallationHash(): String {
        lock.withLock {
            if (preferences.contains(KEY_INSTALLATION_HASH)) {
                val hash = preferences.getString(KEY_INSTALLATION_HASH, null)
                if (hash != null) {
                    return hash
                }
            }
        }
        val packageName = application.packageName
        val details = JSONObject()
        details.put("id", Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID))
        details.put("application", packageName)
        details.put("application_version", SystemUtils.getApplicationVersionCode(application))
        details.put("operating_system", SystemUtils.android())
        details.put("device", SystemUtils.device())
        // Package manager and network work run on the worker dispatcher.
        val res = withContext(CoroutineUtils.dispatcherWorker) {
            // key hash of the last signing certificate, "?" when none could be read
            var keyHash = HASH_EMPTY
            try {
                // Each signature overwrites keyHash, so only the last certificate's SHA digest,
                // Base64 encoded, is sent.
                for (signature in application.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures) {
                    val digest = MessageDigest.getInstance("SHA")
                    digest.update(signature.toByteArray())
                    keyHash = Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
                }
            } catch (ignored: Throwable) {
            }
            details.put("key_hash", keyHash)
            ApiUtils.call(api) { createInstallation(details) }
        }
        if (res.hasError()) {
            // Throwing means nothing is stored, so the next call tries registration again.
            throw Exception("Failed to obtain installation")
        }
        val hash = res.data.getString("installation_hash")
        lock.withLock {
            preferences.edit().putString(KEY_INSTALLATION_HASH, hash).apply()
        }
        return hash
    }

    fun initialize() {
        GlobalScope.launch(CoroutineUtils.dispatcherBackground) {
            lock.withLock {
                // Counts from 0 here, so the first run writes 1, matching launchTotal's default.
                val totalNew = preferences.getLong(KEY_LAUNCH_TOTAL, 0) + 1
                preferences.edit().putLong(KEY_LAUNCH_TOTAL, totalNew).apply()
            }
            // These reads are made only for their side effects of persisting the first-launch time
            // and the cache date.
            launchFirst
            externalCacheCreateDate
            try {
                getInstallationHashInternal()
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * Both the empty string and the "?" placeholder count as having no hash.
     */
    fun isEmpty(hash: String): Boolean {
        return hash.isEmpty() || hash == HASH_EMPTY
    }

    internal fun updateInstallationWithAdvertisingId() {
        if (!advertisingIdRecorded) {
            updateInstallation("advertising_id", Provider<Any?> { advertisingId })
            advertisingIdRecorded = true
        }
    }

    internal suspend fun getInstallationHashInternal(): String {
        // Serializing creation means a second concurrent caller waits, then finds the hash the
        // first one stored.
        val installationHash = lockInstallHash.withLock {
            createOrGetInstallationHash()
        }
        // Runs on every call, even when the hash was cached, posting the event and trying the
        // one-time advertising id update.
        GlobalScope.launch(CoroutineUtils.dispatcherWorker) {
            Events.installationUpdated.post()
            updateInstallationWithAdvertisingId()
        }
        return installationHash
    }

    fun updateInstallation(field: String, data: Provider<Any?>) {
        GlobalScope.launch(CoroutineUtils.dispatcherBackground) {
            try {
                lockUpdateId.withLock {
                    updateInstallationInternal(field, data)
                }
            } catch (ignored: Throwable) {
            }
        }
    }

    internal suspend fun updateInstallationInternal(field: String, data: Provider<Any?>) {
        val additionalDataExisting = preferences.getString(KEY_ADDITIONAL_DATA, null)
        val additionalDataValue = withContext(CoroutineUtils.dispatcherWorker) {
            data.get()
        } ?: return
        val additionalData = if (additionalDataExisting != null && additionalDataExisting.length != 0) {
            JSONObject(additionalDataExisting)
        } else {
            JSONObject()
        }.put(field, additionalDataValue)
        val additionalDataNew = additionalData.toString()
        // Sending the same value again produces the identical string, so no request is made.
        if (additionalDataNew.isEmpty() || additionalDataNew == additionalDataExisting) {
            return
        }
        // This may first register the installation, since the update endpoint is addressed by the
        // hash.
        val hash = getInstallationHashInternal()
        val response = ApiUtils.call(api) { updateInstallation(hash, additionalData) }
        if (!response.hasError()) {
            // The blob is saved only when the server accepts it, so after a failure the next
            // update still differs from the stored copy and is sent again.
            preferences.edit().putString(KEY_ADDITIONAL_DATA, additionalDataNew).apply()
        }
    }

    companion object {
        /**
         * Placeholder for an unknown hash or signing key, recognised by isEmpty.
         */
        private const val HASH_EMPTY = "?"
        private const val KEY_INSTALLATION_HASH = "installationHash"
        private const val KEY_ADDITIONAL_DATA = "installationAdditionalData"
        private const val KEY_LAUNCH_FIRST = "launch_first"
        private const val KEY_LAUNCH_TOTAL = "launch_total"
    }
}

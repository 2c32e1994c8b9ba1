/*
 * Keeps the known Datafile records keyed by version, tracks the selected one and the one matching
 * the built-in database, and persists them as one JSON string in SharedPreferences. The public
 * getters and setCurrentDatafile first run a lazy initialize, which loads the stored JSON (or a
 * legacy single record) and registers the built-in version. Changes are made under the datafiles
 * lock and followed by save; selecting a datafile also asks BuiltInDataManager to reconnect.
 */
package com.obrera.library.model.manager.builtin

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.obrera.library.model.Datafile
import com.obrera.library.model.ManagedFile
import com.obrera.library.model.manager.Manager
import com.obrera.library.services.download.DownloadUri
import com.obrera.library.services.download.DownloadUriManager
import com.obrera.library.services.rx.RxSubscriberSafe
import com.obrera.library.services.utility.CryptUtils
import java.util.LinkedHashMap
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Singleton
class DatafileManager @Inject constructor(
        private val builtInDataManager: BuiltInDataManager,
        private val dataManager: DataManager,
        private val preferences: SharedPreferences
) : Manager {
    private var initialized: Boolean = false
    private var datafile: Datafile? = null
    private var datafileBuiltIn: Datafile? = null
    /**
     * Insertion-ordered, so save writes records in the order they were first added; the code also
     * takes this map's lock when changing the two Datafile fields.
     */
    private val datafiles = LinkedHashMap<String, Datafile>()

    val currentDatafile: Datafile?
        get() {
            initialize()
            synchronized(datafiles) {
                // With no selected datafile, the built-in one is returned.
                return datafile ?: datafileBuiltIn
            }
        }

    val builtInDatafile: Datafile?
        get() {
            initialize()
            return datafileBuiltIn
        }

    private fun initialize() {
        if (initialized) return
        try {
            // Presence of the new key decides the format; without it, the legacy record, if any,
            // becomes both a known and the current datafile.
            if (preferences.contains(KEY_DATAFILES)) {
                load()
            } else {
                loadFromOldVersionRecord()?.let {
                    synchronized(datafiles) {
                        datafiles[it.version] = it
                        datafile = it
                    }
                }
            }
        } catch (e: Exception) {
        }
        // Runs even when loading the stored records failed, so the built-in datafile is registered
        // either way.
        try {
            datafileBuiltIn = builtInDataManager.getDatabaseVersion(BuiltInDataManager.DatabaseType.BuiltIn)?.let { version ->
                synchronized(datafiles) {
                    // An existing record for the built-in version is reused; otherwise one is
                    // created with an empty array and a hash of the built-in database file.
                    datafiles[version] ?: Datafile(version,
                            arrayOf(),
                            CryptUtils.hash(builtInDataManager.getDatabaseFile(true))
                    ).also {
                        datafiles[version] = it
                    }
                }
            }
        } catch (e: Exception) {
        }
        // Marked done even after failures, so loading is attempted only once.
        initialized = true
        save()
    }

    private fun load() {
        val json = preferences.getString(KEY_DATAFILES, null)?.let { JSONObject(it) } ?: JSONObject()
        synchronized(datafiles) {
            for(index in 0 until json.getJSONArray(KEY_DATAFILES).length()) {
                json.getJSONArray(KEY_DATAFILES).getJSONObject(index).let { Datafile(it) }.let {
                    datafiles[it.version] = it
                }
            }
            // A stored current version is restored only if it matches one of the loaded records.
            if (json.has(KEY_CURRENT)) {
                datafiles[json.getString(KEY_CURRENT)]?.let {
                    datafile = it
                }
            }
        }
    }

    private fun loadFromOldVersionRecord(): Datafile? {
        return preferences.getString("database_current", null)?.let { Datafile(JSONObject(it)) }
    }

    private fun save() {
        val json = JSONObject()
        try {
            synchronized(datafiles) {
                json.put(KEY_DATAFILES, JSONArray().also { array ->
                    datafiles.forEach { array.put(it.value.toJson()) }
                })
                // A null datafile leaves out the current entry, since JSONObject.put with a null
                // value removes the key.
                json.put(KEY_CURRENT, datafile?.version)
            }
            // apply writes asynchronously; a JSON error skips the write entirely.
            preferences.edit()
                    .putString(KEY_DATAFILES, json.toString())
                    .apply()
        } catch (e: JSONException) {
        }
    }

    fun getUri(datafile: Datafile, file: ManagedFile): Array<DownloadUri> {
        return dataManager.getAssetPath(file.path).run { getUri(datafile, this) }
    }

    @SuppressLint("ApplySharedPref")
    fun setCurrentDatafile(datafile: Datafile) {
        initialize()

        synchronized(datafiles) {
            datafiles[datafile.version] = datafile
            this.datafile = datafile
            // Keeps the built-in reference pointing to the newest object for that version.
            if (datafile.version == datafileBuiltIn?.version) {
                datafileBuiltIn = datafile
            }
        }
        save()
        builtInDataManager.reconnect().subscribe(RxSubscriberSafe())
    }

    /**
     * Unlike setCurrentDatafile, this replaces the record without changing which datafile is
     * selected and without calling initialize.
     */
    fun update(datafile: Datafile) {
        synchronized(datafiles) {
            datafiles[datafile.version] = datafile
            if (datafile.version == this@DatafileManager.datafile?.version) {
                this@DatafileManager.datafile = datafile
            }
            if (datafile.version == datafileBuiltIn?.version) {
                datafileBuiltIn = datafile
            }
        }
        save()
    }

    fun getUri(datafile: Datafile, path: String): Array<DownloadUri> {
        // The stored record for that version is used instead of the argument; an unknown version
        // yields an empty array.
        val datafileFinal = synchronized(datafiles) { datafiles[datafile.version] }
        return datafileFinal?.run { DownloadUriManager.get(this, path) } ?: arrayOf()
    }

    companion object {
        private const val KEY_DATAFILES = "datafiles"
        private const val KEY_CURRENT = "current"
    }
}

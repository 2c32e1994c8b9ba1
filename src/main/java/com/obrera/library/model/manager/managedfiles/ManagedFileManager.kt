/*
 * Routes managed-file queries and download control to a per-datafile operations object picked by
 * the current datafile, and publishes datafile state to observers. Operations objects are built on
 * first request for a datafile version, cached by that version, and share this manager's
 * dependencies and one initialization registry. Calls on the current datafile fall back to
 * DatafileOperationsDummy when no datafile is current. Download start, restart and stop run in
 * GlobalScope coroutines, so callers return before that work finishes. Operations objects report
 * back through updateState, which filters out states of other datafiles.
 */
package com.obrera.library.model.manager.managedfiles

import android.content.SharedPreferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obrera.library.application.Application
import com.obrera.library.model.Datafile
import com.obrera.library.model.manager.DatabaseManager
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.Manager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.model.manager.builtin.DataManager
import com.obrera.library.model.manager.builtin.DatafileManager
import com.obrera.library.model.manager.builtin.HelperDataUpdate
import com.obrera.library.services.download.DownloadUriManager
import com.obrera.library.services.utility.Formatter

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Singleton
class ManagedFileManager @Inject constructor(
        private val databaseManager: DatabaseManager,
        private val downloadManager: dagger.Lazy<DownloadManager>,
        private val dataManager: dagger.Lazy<DataManager>,
        private val preferences: SharedPreferences,
        private val builtInDataManager: dagger.Lazy<BuiltInDataManager>,
        private val userManager: dagger.Lazy<UserManager>,
        private val installationManager: InstallationManager,
        private val formatter: Formatter,
        private val datafileManager: DatafileManager,
        private val application: Application,
        private val helperDataUpdate: HelperDataUpdate
) : Manager {
    /**
     * Last accepted state, used only to decide whether a later state may replace it; it stays null
     * until the first updateState call.
     */
    private var state: DatafileState? = null
    private val mutableStateLive = MutableLiveData<DatafileState>()
    /**
     * Guards datafileOperations so that concurrent callers asking for the same version get one
     * shared instance.
     */
    private val datafileOperationsLock = Object()
    /**
     * Keyed by datafile version, and entries are never removed here, so one operations object
     * lives on for each version requested.
     */
    private val datafileOperations = mutableMapOf<String, DatafileOperationsInterface>()
    private val datafileInitializations = DatafileInitializationRegistry(
            preferences = preferences
    )

    val stateLive: LiveData<DatafileState>
        get() = mutableStateLive

    /**
     * Looks up and creates inside the lock, so two Datafile objects with the same version share
     * one instance.
     */
    private fun getOperations(datafile: Datafile) =
        synchronized(datafileOperationsLock) {
            datafileOperations[datafile.version] ?: DatafileOperations(
                    datafile = datafile,
                    application = application,
                    downloadManager  = downloadManager.get(),
                    builtInDataManager = builtInDataManager.get(),
                    userManager = userManager.get(),
                    dataManager = dataManager.get(),
                    databaseManager = databaseManager,
                    preferences = preferences,
                    datafilesInitialization = datafileInitializations,
                    installationManager = installationManager,
                    formatter = formatter,
                    datafileManager = datafileManager,
                    helperDataUpdate = helperDataUpdate,
                    managedFileManager = this
            ).also { operations ->
                datafileOperations[datafile.version] = operations
            }
        }

    /**
     * When currentDatafile is null the dummy answers instead, so callers need no null check.
     */
    private fun getOperationsCurrent() = datafileManager.currentDatafile?.run {
        getOperations(this)
    } ?: DatafileOperationsDummy

    suspend fun getState() = getOperationsCurrent().getState()

    /**
     * Initialization targets the given datafile, but startDownload then acts on whichever datafile
     * is current; a null datafile does nothing and yields Unit.
     */
    fun initialize(datafile: Datafile?, database: File?) = datafile?.run {
        getOperations(this).initialize(database)
        startDownload(true)
    } ?: Unit

    fun isAvailable(path: String) = getOperationsCurrent().isAvailable(path)

    fun isDownloadable(path: String) = getOperationsCurrent().isDownloadable(path)

    /**
     * Stop and restart run in order inside one coroutine, so the new download is started only
     * after stop has been called.
     */
    fun restartDownload() = GlobalScope.launch {
        downloadManager.get().stop()
        startDownload(true)
    }.run { }

    fun setDownloadPriority(priority: Int) = getOperationsCurrent().setDownloadPriority(priority)

    /**
     * Passing false first re-enables every mirror through DownloadUriManager, while true leaves
     * the mirror state as it is.
     */
    fun startDownload(onlyIfOnline: Boolean) {
        if (!onlyIfOnline) DownloadUriManager.enableAllMirrors()
        GlobalScope.launch { getOperationsCurrent().startDownload(onlyIfOnline) }.run { }
    }

    fun startDownloadOnDemand(path: String) = getOperationsCurrent().startDownloadOnDemand(path)

    fun stopDownload() = GlobalScope.launch {
        downloadManager.get().stop()
    }.run { }

    /**
     * For example, if the current datafile has version B and a state is already held, a state for
     * version A is dropped; with nothing held yet, it is accepted. postValue lets any thread
     * publish.
     */
    fun updateState(state: DatafileState) {
        // once a state is known, only states of the current datafile replace it
        if (this.state == null || state.datafile.version == datafileManager.currentDatafile?.version) {
            this.state = state
            mutableStateLive.postValue(state)
        }
    }

    fun validate() = getOperationsCurrent().validate()
}

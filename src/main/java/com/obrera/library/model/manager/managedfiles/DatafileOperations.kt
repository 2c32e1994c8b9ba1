/*
 * Tracks the files of one datafile version as ManagedFile rows and decides which of them to
 * download next. initialize rebuilds the rows from a catalog database, and each file's storage,
 * download status and priority are worked out from the catalog and the logged-in user. The
 * download manager then pulls files one at a time through consumeNextToDownload and reports back
 * through setDownloaded or setDownloadFailed. A DatafileState snapshot holding statistics,
 * download state, priority and validation errors is kept under lockState and pushed to
 * managedFileManager on every change. Row edits run under lock, and readers wait while the
 * initializing flag is set.
 */
package com.obrera.library.model.manager.managedfiles

import android.content.SharedPreferences
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.query.Update
import com.activeandroid.util.SQLiteUtils
import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.Datafile
import com.obrera.library.model.ManagedFile
import com.obrera.library.model.User
import com.obrera.library.model.item.Item
import com.obrera.library.model.manager.DatabaseManager
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.model.manager.builtin.DataManager
import com.obrera.library.model.manager.builtin.DatafileManager
import com.obrera.library.model.manager.builtin.HelperDataUpdate
import com.obrera.library.services.download.DownloadUri
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.CoroutineUtils
import com.obrera.library.services.utility.Formatter
import com.obrera.library.services.utility.SystemUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.apache.commons.io.FileUtils
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

class DatafileOperations(
    private val datafile: Datafile,
    private val application: Application,
    private val downloadManager: DownloadManager,
    private val builtInDataManager: BuiltInDataManager,
    private val userManager: UserManager,
    private val dataManager: DataManager,
    private val databaseManager: DatabaseManager,
    private val preferences: SharedPreferences,
    private val datafilesInitialization: DatafileInitializationRegistry,
    private val installationManager: InstallationManager,
    private val formatter: Formatter,
    private val managedFileManager: ManagedFileManager,
    private val helperDataUpdate: HelperDataUpdate,
    private val datafileManager: DatafileManager
) : DatafileOperationsInterface {

    /**
     * Time of the last validateInternal run that got past its early exit; it lets a repeat run
     * within the hour be skipped.
     */
    private var lastValidation: Date? = null
    /**
     * Cache of the highest download priority handed out by nextMaxPriority; it is null until the
     * first on-demand request.
     */
    private var maxPriority: Int? = null

    /**
     * Guards changes to ManagedFile rows, the initialization registry and waitForDownloadQueue;
     * lockState below guards only the state snapshot.
     */
    private val lock = Any()

    private val lockState = Any()
    /**
     * Set while initializeFromDatabase rebuilds the rows; loadStatistics and getState wait on it
     * so they do not count a half-filled table.
     */
    private val initializing = AtomicBoolean(false)
    private var state: DatafileState
    /**
     * Keys built as "version:path" for on-demand downloads that a caller is waiting on;
     * setDownloaded and setDownloadFailed remove them.
     */
    private val waitForDownloadQueue = ArrayList<String>()

    init {
        // The user's chosen download priority is restored from preferences and defaults to 1;
        // statistics stay null until first requested.
        state = DatafileState(
            datafile,
            null,
            DownloadManager.DownloadState.IDLE,
            null,
            preferences.getInt(KEY_MANAGED_FILES_DOWNLOAD_PRIORITY, 1),
            arrayOf()
        )
        managedFileManager.updateState(state)
    }

    /**
     * Builds and saves one row and returns the id from save(). The order of the assignments
     * matters: findDownloadStatus reads storage, and findDownloadPriority reads inCatalog, so both
     * must be set first.
     */
    private fun createManagedFile(
        path: String,
        hash: String,
        size: Long,
        date: Date,
        items: Set<String>,
        itemsUser: Set<String>
    ): Long? =
        ManagedFile().apply {
            datafileVersion = datafile.version.toLong()
            this.hash = hash
            this.path = path
            this.size = size
            dateUpdated = date
            val itemId = catalogItemId
            // A file with no catalog item id counts as in the catalog; otherwise its item must be
            // in the given set.
            inCatalog = itemId == null || items.contains(itemId)
            storage = findStorage()
            downloadStatus = findDownloadStatus()
            downloadPriority = findDownloadPriority(itemsUser)
        }.save()

    private fun ManagedFile.findDownloadPriority(itemsUser: Set<String>): Int {
        val itemId = catalogItemId
        return findDownloadPriority(this, itemId != null && itemsUser.contains(itemId))
    }

    // 2: already downloaded, 0: not downloaded
    private fun ManagedFile.findDownloadStatus(): Int =
        if (storage == 1 && dataManager.hasCachedFile(path, hash)) 2 else 0

    // 1: file lives on the device, 0: file comes with the assets
    private fun ManagedFile.findStorage(): Int {
        val itemId = catalogItemId
        // A type 1 file whose item id is not an item-ns id is always treated as coming with the
        // assets; any other file is on-device only when no matching asset exists.
        return if (type == 1 && itemId != null && !Item.isIdForItemNs(itemId)) 0 else
            if (!dataManager.hasAsset(path, hash)) 1 else 0
    }

    private fun ManagedFile.getKeyForDownloadQueue() = "${datafileVersion}:${path}"

    /**
     * Loads statistics only on the first call after the cache was cleared and returns the cached
     * value afterwards.
     */
    private fun getStatisticsCached(): DatafileStatistics? = updateState {
        if (it.statistics == null)
            it.mutate(loadStatistics())
        else
            it
    }.statistics

    /**
     * Runs two aggregate queries over this version's rows. The user figures count catalog files
     * shipped with the assets plus device files already downloaded. The overall figures also add
     * device files still waiting with a priority above 0.
     */
    private fun loadStatistics(): DatafileStatistics {
        waitWhileInitializing()

        val database = Application.getDatabase()

        var totalUser = 0L
        var sizeUser = 0L
        database.query(
            databaseManager.getTableName(ManagedFile::class.java),
            arrayOf("COUNT(id) AS total", "SUM(size) AS size"),
            "datafile_version = ? AND ((in_catalog = 1 AND storage = ?) OR (storage = ? AND download_status = ?))",
            arrayOf(datafile.version, "0", "1", "2"), null, null, null, null
        ).use {
            try {
                if (it.moveToNext()) {
                    totalUser = it.getLong(0)
                    sizeUser = it.getLong(1)
                } else {
                    totalUser = 0
                    sizeUser = 0
                }
            } catch (e: Exception) {
                // A failure while reading the row sets sizeUser to 0 but keeps any totalUser
                // already read.
                sizeUser = 0
            }
        }

        var total = 0L
        var size = 0L
        database.query(
            databaseManager.getTableName(ManagedFile::class.java),
            arrayOf("COUNT(id) AS total", "SUM(size) AS size"),
            "datafile_version = ? AND ((in_catalog = 1 AND storage = ?) OR (storage = ? AND (download_status = ? OR download_priority > ?)))",
            arrayOf(datafile.version, "0", "1", "2", "0"), null, null, null, null
        ).use {
            try {
                if (it.moveToNext()) {
                    total = it.getLong(0)
                    size = it.getLong(1)
                } else {
                    total = 0
                    size = 0
                }
            } catch (e: Exception) {
            }
        }

        return DatafileStatistics(total, size, totalUser, sizeUser)
    }

    /**
     * Hands out a priority above every stored one, so an on-demand file goes to the front of the
     * queue. For example, with a stored maximum of 2 the first call returns 3 and the next call
     * returns 4, because the cached value is reused instead of querying again.
     */
    private fun nextMaxPriority(): Int {
        return (maxPriority ?: SQLiteUtils.intQuery(
            "SELECT MAX(download_priority) FROM ${databaseManager.getTableName(ManagedFile::class.java)} WHERE datafile_version = ?",
            arrayOf(datafile.version)
        )).plus(1).also {
            maxPriority = it
        }
    }

    /**
     * Recomputes priorities only for model files on device storage that are in the catalog and not
     * yet downloaded, using the catalog items the given user owns. Rows whose priority does not
     * change are not saved. The statistics are cleared first and reloaded at the end.
     */
    private fun resetPriorities(user: User?) {
        updateState { it.mutate(null) }

        val catalog = builtInDataManager.getCatalogItemNsIds(datafile, user).toSet()
        Select().from(ManagedFile::class.java).where(
            "datafile_version = ? AND storage = ? AND in_catalog = 1 AND download_status = ? AND path LIKE ?",
            datafile.version, 1, 0, "models/%"
        ).execute<ManagedFile>().forEach {
            val downloadPriority = it.findDownloadPriority(catalog)
            if (downloadPriority != it.downloadPriority) {
                it.downloadPriority = downloadPriority
                it.save()
            }
        }

        resetStatisticsCache()
    }

    /**
     * Does nothing until the base rows exist. After that, priorities are recomputed when the
     * registry has no entry for this user and paid status, for example after a different user logs
     * in or the paid status changes.
     */
    private fun resetPrioritiesIfNeeded(user: User?) {
        if (!datafilesInitialization.isInitialized(datafile))
            return

        val userIsPaid = userManager.getIsPaidFromAnySource(user)
        if (!datafilesInitialization.isInitializedForUser(datafile, user, userIsPaid))
            resetPriorities(user)

        updateInitialization(user, userIsPaid)
    }

    private fun resetStatisticsCache() {
        updateState { it.mutate(loadStatistics()) }
    }

    // models are downloaded only when the user owns them, other catalog files always
    private fun findDownloadPriority(file: ManagedFile, userOwns: Boolean) = when {
        !file.inCatalog -> 0
        file.type != 1 -> 2
        userOwns -> 1
        else -> 0
    }

    private fun ManagedFile.setDownloadComplete() {
        waitForDownloadQueue.remove(getKeyForDownloadQueue())
    }

    /**
     * Serialized on lock so registry updates do not interleave with the row rebuild or the
     * download selection.
     */
    private fun updateInitialization(user: User?, paid: Boolean) = synchronized(lock) {
        datafilesInitialization.setInitialized(datafile, user, paid)
    }

    /**
     * Applies the change and publishes the result to managedFileManager inside one lockState
     * section, so a listener never sees a state other than the one stored.
     */
    private fun updateState(function: (DatafileState) -> DatafileState): DatafileState = synchronized(lockState) {
        state = function(state)
        managedFileManager.updateState(state)
        state
    }

    /**
     * Polls every 100 ms and blocks the calling thread until initialization ends.
     */
    private fun waitWhileInitializing() = runBlocking {
        while (initializing.get()) {
            delay(100)
        }
    }

    /**
     * Reads the user's priority setting first and then, under lock, selects the device file with
     * the highest download priority that is not downloaded. That row is marked as downloading and
     * returned, or null is returned when nothing qualifies.
     */
    fun consumeNextToDownload(online: Int): ManagedFile? {
        val downloadPriority = synchronized(lockState) {
            state.downloadPriority
        }

        return synchronized(lock) {
            resetPrioritiesIfNeeded(userManager.loggedIn)

            // Rows left at status 1 go back to 0, so the select below, which takes only status 0,
            // can pick them again.
            Update(ManagedFile::class.java)
                .set("download_status = ?", 0)
                .where("download_status = ?", 1)
                .execute()

            // lowest download priority a file needs to be picked
            val priorityMin = when {
                // With a setting of 0, only on-demand priorities of 3 or more pass, because
                // findDownloadPriority never exceeds 2. With a setting of 1 and online not equal
                // to 2, the minimum is 2, so owned models at priority 1 wait. A setting of 2, or
                // online equal to 2, lets priority 1 through.
                downloadPriority == 0 -> 3
                downloadPriority != 2 && online != 2 -> 2
                else -> 1
            }

            Select().from(ManagedFile::class.java).where(
                "datafile_version = ? AND storage = ? AND download_status = ? AND download_priority >= ?",
                datafile.version, 1, 0, priorityMin
            ).orderBy("download_priority DESC").executeSingle<ManagedFile>()?.apply {
                downloadStatus = ManagedFile.DOWNLOAD_STATUS_DOWNLOADING
                downloadStart = Date()
                save()
            }
        }
    }

    /**
     * Lowers a setting of 2 to 1 and leaves every other setting as it is.
     */
    fun fallbackToStandardDownloadPriority() {
        updateState {
            if (it.downloadPriority == 2) {
                it.mutateDownloadPriority(1)
            } else {
                it
            }
        }
    }

    operator fun get(path: String): ManagedFile? = Select().from(ManagedFile::class.java)
        .where("datafile_version = ? AND path = ?", datafile.version, path).executeSingle<ManagedFile>()

    /**
     * When no URI is known for the file, the download URIs are refreshed once and the lookup is
     * repeated; the second result is returned even if it is still empty.
     */
    suspend fun getDownloadUris(file: ManagedFile): Array<DownloadUri> {
        datafileManager.getUri(datafile, file).takeIf {
            it.isNotEmpty()
        } ?: let {
            helperDataUpdate.updateDownloadUris()
        }

        return datafileManager.getUri(datafile, file)
    }

    /**
     * Only storage 1 files have a device path; asset files return null.
     */
    fun getFileOnDevice(file: ManagedFile): File? = if (file.storage == 1) {
        dataManager.getFile(file.path)
    } else {
        null
    }

    /**
     * Waits for any rebuild, makes sure statistics are loaded, then returns the current snapshot.
     */
    override suspend fun getState(): DatafileState {
        waitWhileInitializing()
        getStatisticsCached()

        return synchronized(lockState) {
            state
        }
    }

    /**
     * Returns without doing anything when the catalog file is absent. The rebuild runs only if the
     * registry does not yet mark this datafile as initialized, but the statistics are reloaded
     * either way.
     */
    override fun initialize(database: File?) {
        if (database == null || !database.isFile)
            return

        synchronized(lock) {
            if (!datafilesInitialization.isInitialized(datafile))
                initializeFromDatabase(database)
        }

        resetStatisticsCache()
    }

    /**
     * Replaces every row of this version with one row per file the catalog cursor returns. The
     * rows are then marked initialized for the current user and paid status. The initializing flag
     * is cleared in finally, so a failure does not leave readers waiting forever.
     */
    private fun initializeFromDatabase(database: File) {
        initializing.set(true)
        try {

        val user = userManager.loggedIn
        val userIsPaid = userManager.getIsPaidFromAnySource(user)

        DatabaseManager.connect(database).use { catalogDatabase ->
            val catalog = builtInDataManager.getCatalogItemIds(catalogDatabase).toSet()
            val catalogUser = builtInDataManager.getCatalogItemNsIds(catalogDatabase, user).toSet()

            Delete().from(ManagedFile::class.java)
                .where("datafile_version = ?", datafile.version)
                .execute<ManagedFile>()

            builtInDataManager.selectFiles(catalogDatabase).use { cursor ->
                var size: Int
                val dateUpdated = Date()
                val columnHash = cursor.getColumnIndex("hash")
                val columnPath = cursor.getColumnIndex("path")
                val columnSize = cursor.getColumnIndex("size")
                // files are inserted in batches, one transaction per batch
                do {
                    ActiveAndroid.beginTransaction()
                    size = 0
                    try {
                        while (cursor.moveToNext()) {
                            createManagedFile(
                                path = cursor.getString(columnPath),
                                hash = cursor.getString(columnHash),
                                size = cursor.getLong(columnSize),
                                date = dateUpdated,
                                items = catalog,
                                itemsUser = catalogUser
                            )
                            // The post-increment compares the old count, so a batch ends after its
                            // 502nd row. The outer loop stops when a batch inserts nothing,
                            // meaning the cursor is exhausted.
                            if (size++ > 500) break
                        }
                        ActiveAndroid.setTransactionSuccessful()
                    } finally {
                        ActiveAndroid.endTransaction()
                    }
                } while (size > 0)
            }
        }

        updateInitialization(user, userIsPaid)
        } finally {
            initializing.set(false)
        }

        // Runs after the flag is cleared. The user may have changed during the rebuild, and this
        // reset takes that into account.
        resetPrioritiesIfNeeded(userManager.loggedIn)
    }

    override fun isAvailable(path: String) = get(path)?.isAvailable() == true

    override fun isDownloadable(path: String) = get(path)?.isDownloadable() == true

    fun onDownloadStart() {
        resetStatisticsCache()
        validate()
    }

    /**
     * Puts the file back to downloadable with its default priority, which drops any on-demand
     * boost, and releases a startDownloadOnDemand caller waiting on it.
     */
    fun setDownloadFailed(file: ManagedFile) = synchronized(lock) {
        file.dateUpdated = Date()
        file.downloadStatus = ManagedFile.DOWNLOAD_STATUS_DOWNLOADABLE
        file.downloadPriority = findDownloadPriority(file, false)
        file.save()

        file.setDownloadComplete()
    }

    /**
     * Also saved to preferences, so the init block restores it the next time this class is
     * constructed.
     */
    override fun setDownloadPriority(priority: Int) {
        updateState { it.mutateDownloadPriority(priority) }
        preferences.edit().putInt(KEY_MANAGED_FILES_DOWNLOAD_PRIORITY, priority).apply()
    }

    fun setDownloadState(downloadState: DownloadManager.DownloadState, downloadError: ErrorMessageException?) {
        updateState { it.mutate(downloadState, downloadError) }
    }

    /**
     * Besides saving the row and releasing any waiter, it adds the file's size to the cached
     * statistics instead of running the queries again.
     */
    fun setDownloaded(file: ManagedFile) {
        synchronized(lock) {
            file.dateUpdated = Date()
            file.downloadStatus = ManagedFile.DOWNLOAD_STATUS_DOWNLOADED
            file.downloadPriority = findDownloadPriority(file, false)
            file.save()

            file.setDownloadComplete()
        }

        updateState { it.mutate(it.statistics?.mutateAddFileOnDevice(file.size)) }
    }

    /**
     * Returns false without starting anything when onlyIfOnline is set and the device is offline
     * or timed out.
     */
    override suspend fun startDownload(onlyIfOnline: Boolean): Boolean {
        if (onlyIfOnline && !SystemUtils.isOnLineAndNotTimedOut(application)) {
            return false
        }

        downloadManager.start(this)

        return true
    }

    /**
     * Blocks until the requested file is handled. The file gets a priority above all others and
     * its key joins the wait queue. The download is then started, and the loop waits until the key
     * is removed or the download manager goes idle. A file that needs no download returns at once.
     */
    override fun startDownloadOnDemand(path: String) {
        val key: String

        synchronized(lock) {
            val managedFile = get(path)

            key = if (managedFile != null && managedFile.isDownloadRequired()) {
                managedFile.downloadPriority = nextMaxPriority()
                managedFile.save()

                val keyCurrent = managedFile.getKeyForDownloadQueue()
                if (!waitForDownloadQueue.contains(keyCurrent)) {
                    waitForDownloadQueue.add(keyCurrent)
                }

                keyCurrent
            } else {
                return
            }
        }

        // When the download cannot start because the device is offline, the key is removed again
        // so no stale entry is left behind.
        if (!runBlocking { startDownload(true) }) {
            synchronized(lock) { waitForDownloadQueue.remove(key) }

            return
        }

        // wait until the file is downloaded or the download stops
        while (true) {
            synchronized(lock) {
                if (state.downloadState == DownloadManager.DownloadState.IDLE || !waitForDownloadQueue.contains(key)) {
                    return
                }
            }

            Thread.yield()
        }
    }

    /**
     * Runs the checks on the managed-file dispatcher and returns immediately.
     */
    override fun validate() {
        GlobalScope.launch(CoroutineUtils.dispatcherManagedFileManager) {
            validateInternal()
        }
    }

    /**
     * Collects problems into the state's validation errors, then tries to start downloading. A run
     * is skipped when the previous one came after the cache was created and less than an hour ago.
     */
    private suspend fun validateInternal() {
        val errors = ArrayList<String>()
        val cacheCreateDate = installationManager.externalCacheCreateDate

        lastValidation?.also { dateLast ->
            if (dateLast.after(cacheCreateDate) && Date().time - dateLast.time < 1000 * 60 * 60) {
                return
            }
        }

        // A cache created more than one minute after the first launch counts as cleared since
        // installation.
        if (Math.max(0, cacheCreateDate.time - installationManager.launchFirst.time) > 60 * 1000) {
            errors.add(application.getString(R.string.error_cache_was_cleared_on_date, formatter.date(cacheCreateDate)))
        }

        // Catalog device files marked downloaded whose file is no longer on disk.
        val filesDownloadedViaWorld = Select().from(ManagedFile::class.java).where(
            "datafile_version = ? AND in_catalog = 1 AND storage = ? AND download_status = ?",
            datafile.version, 1, 2
        ).execute<ManagedFile>().mapNotNull { file ->
            file.takeIf { getFileOnDevice(file)?.isFile == false }?.id
        }

        if (filesDownloadedViaWorld.isNotEmpty()) {
            errors.add(application.getString(R.string.error_downloaded_files_missing, filesDownloadedViaWorld.size))

            synchronized(lock) {
                ActiveAndroid.beginTransaction()

                try {
                    // The missing files go back to status 0 in one transaction, so they become
                    // candidates again, and their priorities are recomputed.
                    filesDownloadedViaWorld.forEach {
                        Update(ManagedFile::class.java)
                            .set("download_status = ?", 0)
                            .where("id = ?", it).execute()
                    }

                    ActiveAndroid.setTransactionSuccessful()

                    resetPriorities(userManager.loggedIn)
                } finally {
                    ActiveAndroid.endTransaction()
                }
            }

            resetStatisticsCache()
        }

        dataManager.directoryData?.parentFile?.also {
            try {
                val free = SystemUtils.getFilesystemFreeSize(it)
                // Warns when the data directory's parent filesystem has less than 64 MiB free; a
                // failure to read the free space is ignored.
                if (free < 64 * 1024 * 1024) {
                    errors.add(application.getString(R.string.error_low_free_space, FileUtils.byteCountToDisplaySize(free)))
                }
            } catch (e: Exception) {
            }
        }

        // A run with no errors leaves the earlier validation errors in the state unchanged.
        if (errors.isNotEmpty()) {
            updateState { it.mutateValidationError(errors.toTypedArray()) }
        }

        lastValidation = Date()
        startDownload(true)
    }

    companion object {
        const val KEY_MANAGED_FILES_DOWNLOAD_PRIORITY = "managed_files_download_priority"
    }
}

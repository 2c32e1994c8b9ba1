/*
 * Downloads managed files one at a time on a background coroutine and reports progress through
 * DatafileOperations and a notification. start moves the state from IDLE to CHANGING_STATE and
 * launches the outer loop, which calls the pass method repeatedly; each pass takes files from
 * consumeNextToDownload under lock and downloads each one. stop sets the cancel flag and polls
 * until a pass sees it and sets IDLE. The state and the remembered operations change only while
 * lock is held.
 */
package com.obrera.library.model.manager.managedfiles

import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.ManagedFile
import com.obrera.library.model.manager.Manager
import com.obrera.library.model.manager.builtin.HelperDataUpdate
import com.obrera.library.model.manager.managedfiles.DownloadManager.DownloadState.CHANGING_STATE
import com.obrera.library.model.manager.managedfiles.DownloadManager.DownloadState.DOWNLOADING
import com.obrera.library.model.manager.managedfiles.DownloadManager.DownloadState.IDLE
import com.obrera.library.services.download.DownloadNotification
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.filedownloader.BackgroundExecutorFileClient
import com.obrera.library.services.utility.CoroutineUtils
import com.obrera.library.services.utility.SystemUtils
import dagger.Lazy
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Singleton
class DownloadManager @Inject constructor(
        private val application: Application,
        private val downloader: BackgroundExecutorFileClient,
        private val helperDataUpdate: Lazy<HelperDataUpdate>,
        private val downloadNotification: DownloadNotification) : Manager {

    /**
     * CHANGING_STATE covers both a run that has not yet taken a file and a run that has been asked
     * to stop.
     */
    enum class DownloadState {
        DOWNLOADING, CHANGING_STATE, IDLE
    }

    /**
     * Saved by updateState so that stop can report CHANGING_STATE to the operations of the current
     * run.
     */
    private var stateDatafileOperations: DatafileOperations? = null
    private val lock = Object()
    private val cancelRequested = AtomicBoolean(false)
    private var state: DownloadState = IDLE

    /**
     * Lack of free space takes priority, an existing ErrorMessageException is kept as it is, and
     * any other error is wrapped with its message.
     */
    private fun createDownloadError(error: Throwable): ErrorMessageException =
            if (ErrorMessageException.isOutOfFreeSpace(application, error)) ErrorMessageException(R.string.error_not_enough_space)
            else if (error is ErrorMessageException) error
            else ErrorMessageException(R.string.error_file_download_failed, *arrayOf(error.message))

    /**
     * Only an error sets IDLE here, because a run that ends without an error was already set to
     * IDLE by the pass that returned null.
     */
    private fun finishDownload(operations: DatafileOperations, error: ErrorMessageException?) {
        if (error != null) updateState(operations, IDLE, error)
        downloadNotification.setDownloading(false, error)
        operations.fallbackToStandardDownloadPriority()
    }

    /**
     * Only an error whose text contains "corrupted" triggers a blocking helper data update. Other
     * errors return, so the caller retries. A failed update is rethrown, wrapped with both
     * messages unless it is already an ErrorMessageException.
     */
    private fun updateDatafile(error: Throwable) {
        val errorText = if (error is ErrorMessageException) ErrorMessageException.getError(application, error) else null
        if (errorText != null && errorText.contains("corrupted")) {
            try {
                helperDataUpdate.get().updateBlocking()
            } catch (e: ErrorMessageException) {
                throw e
            } catch (e: Throwable) {
                throw ErrorMessageException(R.string.error_file_download_failed, *arrayOf("${e.message}, $errorText"))
            }
        }
    }

    /**
     * This is also called from inside blocks that already hold lock, which works because the
     * monitor is reentrant.
     */
    private fun updateState(operations: DatafileOperations, state: DownloadState, error: ErrorMessageException? = null) = synchronized(lock) {
        this.state = state
        this.stateDatafileOperations = operations

        operations.setDownloadState(state, error)
    }

    internal suspend fun download(operations: DatafileOperations) {
        operations.onDownloadStart()
        var timeout = 120000L
        // Counts consecutive passes that took no file. After 51 such passes a pass runs with last
        // set, so an empty queue then ends the run instead of being polled again.
        var idsMissed = 0

        while (true) {
            try {
                val filesDownloaded = download(operations, timeout, idsMissed > 50)

                if (filesDownloaded == null) {
                    finishDownload(operations, null)
                    SystemUtils.notifyNetworkTimeoutChange(false)
                    break//cancelled or nothing left to download
                }
                idsMissed = if (filesDownloaded > 0) 0 else idsMissed + 1
            } catch (e: Throwable) {
                if (ErrorMessageException.isNetworkTimeout(application, e)) {
                    SystemUtils.notifyNetworkTimeoutChange(true)
                }
                // The first failure of a run switches to the 300000 ms timeout and retries. The
                // timeout is never lowered again, so any later failure in the same run ends it
                // with an error.
                if (timeout > 120000L) {
                    finishDownload(operations, createDownloadError(e))
                    break
                }
                try {
                    updateDatafile(e)
                } catch (e: Throwable) {
                    finishDownload(operations, createDownloadError(e))
                    break
                }
                // retry once with a longer timeout
                timeout = 300000L
            }
            delay(100)
        }
    }

    suspend fun start(operations: DatafileOperations) {
        synchronized(lock) {
            if (state != IDLE) return
            // a stop request that an earlier run ended without seeing does not cancel this one
            cancelRequested.set(false)
            updateState(operations, CHANGING_STATE)
        }
        // start returns as soon as the coroutine is launched, and the run later ends through
        // finishDownload.
        GlobalScope.launch(CoroutineUtils.dispatcherWorker) { download(operations) }
    }

    /**
     * Returns once the run has ended, so a start that follows it is not refused.
     */
    suspend fun stop() {
        synchronized(lock) {
            if (state == IDLE) return
            stateDatafileOperations?.apply { updateState(this, CHANGING_STATE) }
            cancelRequested.set(true)
        }
        // Polls every 100 ms. The flag is read only after a file finishes, so this waits at least
        // for the file in progress.
        while (synchronized(lock) { state } != IDLE) delay(100)
    }

    @Suppress("LiftReturnOrAssignment")
    internal suspend fun download(operations: DatafileOperations, timeout: Long, last: Boolean): Int? {
        var filesDownloaded = 0
        var cancelCheck = false
        while (true) {
            // This is checked only after a download in this pass, so a pass that takes no file
            // leaves the flag set for a later pass.
            if (cancelCheck && cancelRequested.getAndSet(false)) {
                synchronized(lock) { updateState(operations, IDLE) }
                return null//cancelled
            }
            cancelCheck = false

            val networkType = SystemUtils.getOnlineState(application)
            // Being offline is thrown so that the outer loop handles it like any other failed
            // pass.
            if (networkType == 0) {
                throw ErrorMessageException(R.string.error_network, *arrayOf(" - ${application.getString(R.string.offline)}"))
            }
            // A return inside synchronized exits the whole function, because synchronized is
            // inline.
            val file = synchronized(lock) {
                val next = operations.consumeNextToDownload(networkType) ?: if (last) {
                    updateState(operations, IDLE)
                    return null
                } else {
                    return filesDownloaded
                }
                filesDownloaded++

                if (state == CHANGING_STATE) {
                    updateState(operations, DOWNLOADING)
                }
                next
            }

            download(operations, file, timeout)

            cancelCheck = true
        }
    }

    /**
     * A file with no device path is marked failed without an error being raised. An exception from
     * any later step also marks the file failed and is rethrown, which ends the pass.
     */
    internal suspend fun download(operations: DatafileOperations, file: ManagedFile, timeout: Long) {
        try {
            val downloadFileOnDevice = operations.getFileOnDevice(file) ?: run {
                operations.setDownloadFailed(file)
                return
            }

            downloadNotification.setDownloading(true, null)

            val  downloadUris = operations.getDownloadUris(file)

            downloader.load(downloadUris, downloadFileOnDevice, file.hash, timeout)

            operations.setDownloaded(file)
        } catch (e: Throwable) {
            operations.setDownloadFailed(file)
            throw e
        }
    }
}

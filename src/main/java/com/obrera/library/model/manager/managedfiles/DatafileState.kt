/*
 * Immutable snapshot of a datafile's statistics, download progress, priority and validation
 * errors. Each mutate method builds a new instance that replaces only its own fields and leaves
 * the receiver unchanged.
 */
package com.obrera.library.model.manager.managedfiles

import com.obrera.library.model.Datafile
import com.obrera.library.services.exceptions.ErrorMessageException

class DatafileState(val datafile: Datafile, val statistics: DatafileStatistics?, val downloadState: DownloadManager.DownloadState, val downloadError: ErrorMessageException?, val downloadPriority: Int, val validationError: Array<String>) {

    fun mutate(statistics: DatafileStatistics?): DatafileState {
        return DatafileState(datafile, statistics, downloadState, downloadError, downloadPriority, validationError)
    }

    fun mutateDownloadPriority(downloadPriority: Int): DatafileState {
        return DatafileState(datafile, statistics, downloadState, downloadError, downloadPriority, validationError)
    }

    fun mutateValidationError(validationError: Array<String>): DatafileState {
        return DatafileState(datafile, statistics, downloadState, downloadError, downloadPriority, validationError)
    }

    /**
     * Download state and error are replaced together, so an error from an earlier download is
     * dropped unless it is passed again with the new state.
     */
    fun mutate(downloadState: DownloadManager.DownloadState, downloadError: ErrorMessageException?): DatafileState {
        return DatafileState(datafile, statistics, downloadState, downloadError, downloadPriority, validationError)
    }
}

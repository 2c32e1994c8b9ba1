/*
 * Implements DatafileOperationsInterface with no effect: calls return at once, nothing is reported
 * as available, no download starts and getState yields no state.
 */
package com.obrera.library.model.manager.managedfiles

import java.io.File

object DatafileOperationsDummy : DatafileOperationsInterface {
    override fun validate() {
    }

    override suspend fun startDownload(onlyIfOnline: Boolean): Boolean {
        return false
    }

    override fun isAvailable(path: String): Boolean {
        return false
    }

    override fun isDownloadable(path: String): Boolean {
        // Every path counts as downloadable even though none is ever available.
        return true
    }

    override fun setDownloadPriority(priority: Int) {
    }

    override fun startDownloadOnDemand(path: String) {
    }

    override fun initialize(database: File?) {
    }

    override suspend fun getState(): DatafileState? {
        return null
    }
}

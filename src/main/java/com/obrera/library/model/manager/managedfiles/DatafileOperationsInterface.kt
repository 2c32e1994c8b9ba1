/*
 * Sets out how a datafile is validated, downloaded in full or on demand, and queried;
 * DatafileOperationsDummy implements it, and getState returns a DatafileState or null.
 */
package com.obrera.library.model.manager.managedfiles

import java.io.File

interface DatafileOperationsInterface {
    fun validate()

    suspend fun startDownload(onlyIfOnline: Boolean): Boolean

    fun isAvailable(path: String): Boolean

    fun isDownloadable(path: String): Boolean

    fun setDownloadPriority(priority: Int)

    @Throws(InterruptedException::class)
    fun startDownloadOnDemand(path: String)

    @Throws(Throwable::class)
    fun initialize(database: File?)

    suspend fun getState(): DatafileState?
}

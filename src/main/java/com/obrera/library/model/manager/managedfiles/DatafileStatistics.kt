/*
 * Counts of a datafile's files and bytes, both in total and on the device, from which completion
 * and progress are derived.
 */
package com.obrera.library.model.manager.managedfiles

class DatafileStatistics(val files: Long, val filesSize: Long, val filesOnDevice: Long, val filesOnDeviceSize: Long) {
    val isFullyDownloaded: Boolean
        get() = files == filesOnDevice

    /**
     * File counts decide completion: with 3 of 3 files present, progress is 1 whatever the bytes;
     * otherwise 50 of 200 bytes gives 0.25.
     */
    val progress: Float = if (isFullyDownloaded) 1f else filesOnDeviceSize.toFloat() / filesSize

    fun mutateAddFileOnDevice(size: Long): DatafileStatistics {
        // Clamping stops repeated additions from pushing the counts past the totals.
        val filesOnDevice = Math.min(filesOnDevice + 1, files)
        val filesOnDeviceSize = Math.min(filesOnDeviceSize + size, filesSize)

        return DatafileStatistics(files, filesSize, filesOnDevice, filesOnDeviceSize)
    }
}

/*
 * Loads a DownloadUri into a value of type T and may throw anything.
 */
package com.obrera.library.services.download

interface DownloadUriLoader<T> {
    @Throws(Throwable::class)
    fun load(uri: DownloadUri): T
}

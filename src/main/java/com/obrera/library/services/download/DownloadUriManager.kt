/*
 * Turns a Datafile's mirror roots, or a fallback list, into DownloadUri candidates and tries them
 * in order through a caller-supplied loader. Callers build the array with get and then pass it to
 * load. Roots that fail with a matching network error are stored with their failure time in one
 * shared map, guarded by its own lock. A root stays skipped for 15 minutes, or until
 * enableAllMirrors clears the map.
 */
package com.obrera.library.services.download

import android.content.Context

import com.obrera.library.model.Datafile
import com.obrera.library.services.exceptions.ErrorMessageException

object DownloadUriManager {
    /**
     * Keyed by mirror root; each value is the System.currentTimeMillis() at which that root was
     * disabled. Entries are only overwritten or cleared, so expired ones simply stop counting.
     */
    private val mirrorsDisabled = LinkedHashMap<String, Long>()

    private fun isDisabled(url: String): Boolean {
        val mirrorTimeDisabled = synchronized(mirrorsDisabled) {
            mirrorsDisabled[url]
        }
        // 15 * 60000 ms is 15 minutes, so a root disabled at t=0 is skipped until t=900000 and
        // tried again from then on.
        return mirrorTimeDisabled != null && System.currentTimeMillis() - mirrorTimeDisabled < 15 * 60000
    }

    private fun setDisabled(url: String) {
        synchronized(mirrorsDisabled) {
            mirrorsDisabled.put(url, System.currentTimeMillis())
        }
    }

    fun enableAllMirrors() {
        synchronized(mirrorsDisabled) {
            mirrorsDisabled.clear()
        }
    }

    operator fun get(datafile: Datafile?, path: String?): Array<DownloadUri>? {
        return get(datafile, path, null)
    }

    operator fun get(
        datafile: Datafile?,
        path: String?,
        urisDefault: Array<String>?
    ): Array<DownloadUri>? {
        // urisDefault is only consulted when datafile is null; a non-null datafile with no uris
        // yields null.
        return get(if (datafile != null) datafile.uris else urisDefault, path)
    }

    private operator fun get(mirrors: Array<String>?, path: String?): Array<DownloadUri>? {
        if (path != null && mirrors != null && mirrors.size > 0) {
            // One DownloadUri per mirror, in the same order, each pairing that root with the same
            // path.
            return Array<DownloadUri>(mirrors.size, { index -> DownloadUri(mirrors[index], path) })
        }
        return null
    }

    /**
     * Loads file data from the first enabled mirror that succeeds, disabling mirrors unreachable behind the great wall
     */
    @Throws(Throwable::class)
    fun <T> load(
        context: Context,
        uris: Array<DownloadUri>?,
        loader: DownloadUriLoader<T>
    ): T {
        if (uris == null || uris.size == 0) throw DownloadUriErrorEmpty()

        var error: Throwable? = null

        for (uri in uris) {
            try {
                // Disabled roots are passed over without calling the loader.
                if (!DownloadUriManager.isDisabled(uri.root)) {
                    return loader.load(uri)
                }
            } catch (e: Throwable) {
                // Only errors accepted by isNetworkBehindGreatWall disable the root and move on to
                // the next mirror. Any other failure is rethrown at once, and later mirrors go
                // untried.
                if (ErrorMessageException.isNetworkBehindGreatWall(context, e)) {
                    error = e
                    setDisabled(uri.root)
                } else {
                    throw e
                }
            }
        }

        // If every root was already disabled, error is still null. Otherwise the last disabling
        // error is wrapped.
        throw if (error == null) DownloadUriErrorNoValidMirrors() else DownloadUriError(error)
    }
}

/*
 * Keeps one shared instance holding the app's external files and cache directories for five
 * seconds, so a burst of lookups skips repeated Context calls. Once an instance expires, the next
 * get builds a fresh one from the context passed to that call.
 */
package com.obrera.library.services

import android.content.Context
import java.io.File

class ContextCache private constructor(context: Context) {
    companion object {
        private val lock = Object()
        private var instance: ContextCache? = null

        // Reuses the cached directories until they expire
        operator fun get(context: Context): ContextCache {
            synchronized(lock) {
                instance?.also { if (!it.isExpired) return it }
                val instance = ContextCache(context)
                this.instance = instance
                return instance
            }
        }
    }

    /**
     * The deadline is fixed at construction: an instance created at time t is reused until t plus
     * 5000 ms.
     */
    private val expire = System.currentTimeMillis() + 5000
    private val isExpired: Boolean get() = System.currentTimeMillis() > expire
    /**
     * Either directory can be null when external storage is not available.
     */
    val directoryExternalFiles: File? = context.getExternalFilesDir(null)
    val directoryExternalCache: File? = context.externalCacheDir
}

package com.obrera.library.services

import android.content.Context
import java.io.File

object Migration {
    /**
     * A file or folder in the app's external cache directory; null when external storage is not
     * available.
     */
    fun externalFile(context: Context, name: String): File? = ContextCache[context].directoryExternalCache?.let { File(it, name) }
}

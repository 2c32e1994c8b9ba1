package com.obrera.library.services.utility

import java.io.File

object TempFile {
    /**
     * Creates a new empty file with a unique name, such as "temp123.image", in directory.
     */
    fun create(prefix: String, extension: String, directory: File?): File = File.createTempFile(prefix, ".$extension", directory)
}

/*
 * Retrofit byte body whose fileName() returns the name given at construction.
 */
package com.obrera.library.api.support

class TypedByteArray(
        private val filename: String,
        mimeType: String,
        bytes: ByteArray) : retrofit.mime.TypedByteArray(mimeType, bytes) {

    override fun fileName(): String = filename
}

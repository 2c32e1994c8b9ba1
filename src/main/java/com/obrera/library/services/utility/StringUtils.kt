package com.obrera.library.services.utility

object StringUtils {
    /**
     * The values with separator between them, e.g. "1.0 0.5".
     */
    fun join(values: FloatArray, separator: String) = values.joinToString(separator)
}

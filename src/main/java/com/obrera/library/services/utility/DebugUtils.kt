/*
 * Holds an empty initialize hook and a private Timber debug tree that prefixes each log tag with
 * P5D, using ? when the tag is null.
 */
package com.obrera.library.services.utility

import timber.log.Timber

object DebugUtils {

    @JvmStatic
    fun initialize() {
    }

    private class DebugTreeP5D : Timber.DebugTree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            super.log(priority, "P5D.${tag ?: "?"}", message, t)
        }
    }

}

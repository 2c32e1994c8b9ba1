/*
 * Stores whether the user accepted the current legal terms in SharedPreferences, and keeps an
 * in-memory flag saying whether acceptance happened during this process.
 */
package com.obrera.library.model.manager

import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PrivacyManager @Inject constructor(protected var preferences: SharedPreferences) : Manager {
    /**
     * In-memory only, so it is false again after every process start.
     */
    private var agreedOnThisLaunch = false

    /**
     * Returns true at most once per acceptance, because reading clears the flag.
     */
    fun consumeAgreedOnThisLaunch(): Boolean {
        if (agreedOnThisLaunch) {
            agreedOnThisLaunch = false
            return true
        }
        return false
    }

    /**
     * Agreement counts only if the stored number equals LEGAL_VERSION; a missing key reads as 0,
     * and raising LEGAL_VERSION makes earlier agreements read false.
     */
    var agreed: Boolean
        get() = preferences.getInt(KEY_AGREED, 0) == LEGAL_VERSION
        set(value) {
            preferences.edit().putInt(KEY_AGREED, if (value) LEGAL_VERSION else 0).apply()
            if (value) {
                agreedOnThisLaunch = true
            }
        }

    companion object {
        private const val KEY_AGREED = "__LEGAL_AGREED__"
        private const val LEGAL_VERSION = 2
    }
}

/*
 * Wraps ad failures in an ErrorMessageException that carries a string resource and optional format
 * parameters, and maps raw AdMob error codes to user-facing messages.
 */
package com.obrera.library.model.manager.ads

import android.content.Context
import androidx.annotation.StringRes
import com.google.android.gms.ads.AdRequest
import com.obrera.library.R
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.SystemUtils

open class AdFailedException : ErrorMessageException {

    constructor(@StringRes message: Int, vararg parameters: String) : super(message, *parameters)

    constructor(cause: Throwable, @StringRes message: Int) : super(cause, message)

    companion object {
        fun createFromErrorCode(context: Context, code: Int): AdFailedException {
            // Code 0 counts as a network error only while the device is offline; when online it
            // falls through to the generic message with "0" as its parameter.
            return if (code == 0 && !SystemUtils.isOnline(context)) AdFailedException(R.string.error_network)
                else when (code) {
                        AdRequest.ERROR_CODE_NETWORK_ERROR -> AdFailedException(R.string.error_network)
                        AdRequest.ERROR_CODE_NO_FILL -> AdFailedException(R.string.error_ads_no_fill)
                        else -> AdFailedException(R.string.error_ads_failed, code.toString())
            }
        }
    }
}

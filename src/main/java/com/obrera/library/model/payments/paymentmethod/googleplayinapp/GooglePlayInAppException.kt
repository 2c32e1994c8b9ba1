/*
 * Carries the details of a failed in-app purchase inside its message, so the exception can be
 * rebuilt from that text alone. create gathers seven fields and joins them with colons after
 * SUFFIX, and parse reverses this by splitting the text that follows SUFFIX.
 */
package com.obrera.library.model.payments.paymentmethod.googleplayinapp

import android.content.Context
import android.content.Intent
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.google.android.gms.common.GoogleApiAvailability
import com.obrera.library.model.payments.ProductSku
import com.obrera.library.services.utility.SystemUtils

/**
 * Exception which can be thrown by in app purchase flow.
 */
class GooglePlayInAppException private constructor(private vararg val data: String?) : Exception(SUFFIX + data.joinToString(":")) {

    /**
     * Index 6 holds the RESPONSE_CODE extra that create puts last; a missing index or non-numeric
     * text such as null yields null.
     */
    val responseCode: Int?
        get() = kotlin.runCatching { data[6]?.toInt() }.getOrNull()

    val isAlreadyOwned: Boolean get() = responseCode == BillingResponseCode.ITEM_ALREADY_OWNED

    val isUserCanceled: Boolean get() = responseCode == BillingResponseCode.USER_CANCELED

    companion object {
        private const val SUFFIX = "payment failed - "

        /**
         * Field order is sku name, services availability code, installed services version,
         * compiled services version, result code, 1 when an intent exists, then the extra; null
         * fields join as the text null.
         */
        fun create(context: Context, intent: Intent?, resultCode: Int, sku: ProductSku?): GooglePlayInAppException = GooglePlayInAppException(
            sku?.name,
            SystemUtils.isGooglePlayServicesAvailableCode(context)?.toString(),
            kotlin.runCatching { context.packageManager.getPackageInfo(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0)?.versionCode }.getOrNull()?.toString(),
            GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE.toString(),
            resultCode.toString(),
            intent?.let{ "1"},
            intent?.takeIf { it.hasExtra("RESPONSE_CODE") }?.getIntExtra("RESPONSE_CODE", -1)?.toString())

        /**
         * Returns null when the message lacks SUFFIX; otherwise everything after the first SUFFIX
         * is trimmed and split on colons.
         */
        fun parse(message: String?): GooglePlayInAppException? = message
            ?.takeIf { it.contains(SUFFIX)}
            ?.substring(message.indexOf(SUFFIX) + SUFFIX.length)
            ?.trim()
            ?.split(":")
            ?.let { GooglePlayInAppException(*it.toTypedArray()) }
    }
}

/*
 * Builds a payments error whose single message argument is a localized Play Billing explanation
 * chosen from the response code of a BillingResult. The when expression gives dedicated texts to
 * most known codes. DEVELOPER_ERROR, ERROR and OK share a generic unknown-error text, each tagged
 * with its own short marker. Any other code falls back to that generic text filled with the
 * result's debug message.
 */
package com.obrera.library.model.payments.paymentmethod.googleplayinapp

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.obrera.library.R
import com.obrera.library.services.exceptions.ErrorMessageException

class GooglePlayInAppResponseException(context: Context, response: BillingResult?) : ErrorMessageException(R.string.error_payments,
    *arrayOf(when (response?.responseCode) {
        /**
         * A null BillingResult gives a null code and is handled here first, so by the final else
         * branch the response is non-null and the debugMessage access cannot throw.
         */
        null -> context.getString(R.string.error_play_store_empty)
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> context.getString(R.string.error_play_store_billing_unavailable)
        BillingClient.BillingResponseCode.USER_CANCELED -> context.getString(R.string.error_play_store_canceled)
        /**
         * These three markers keep the otherwise identical unknown-error messages apart.
         */
        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> context.getString(R.string.error_play_store_unknown, "#D")
        BillingClient.BillingResponseCode.ERROR -> context.getString(R.string.error_play_store_unknown, "#E")
        BillingClient.BillingResponseCode.OK -> context.getString(R.string.error_play_store_unknown, "#O")
        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> context.getString(R.string.error_play_store_feature_not_supported)
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> context.getString(R.string.error_play_store_service_disconnected)
        BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> context.getString(R.string.error_play_store_service_timeout)
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> context.getString(R.string.error_play_store_service_unavailable)
        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> context.getString(R.string.error_play_store_item_unavailable)
        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> context.getString(R.string.error_play_store_item_owned)
        BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> context.getString(R.string.error_play_store_item_not_owned)
        else -> context.getString(R.string.error_play_store_unknown, response!!.debugMessage)
    })
)

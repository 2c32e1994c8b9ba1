/*
 * Reports purchase dialog activity to purchase statistics: the dialog closing, completed
 * purchases, errors and page views. Each call first maps the product SKU type to a statistics type
 * and reports nothing when there is none, except for catalog-item completions and dialog closing.
 * The injected Application is used only to resolve error messages and to check connectivity.
 */
package com.obrera.library.activity.fragment.dialog.purchase

import android.app.Application

import com.obrera.library.R
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase
import com.obrera.library.model.payments.Product
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.model.payments.paymentmethod.googleplayinapp.GooglePlayInAppException
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.SystemUtils

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PurchaseDialogStatistics @Inject
constructor(private val application: Application) {
    // Every event sent from this class reports this same payment method.
    val method = StatisticsEventPurchase.Method.google

    // Falls back to the catalog item id when reading the SKU name throws.
    private fun getSkuName(product: Product) = try {
        product.sku.name
    } catch (e: Throwable) {
        product.catalogItemId
    }

    // Only four SKU types have a statistics type; the rest yield null, which callers treat as
    // nothing to report.
    private fun getType(skuType: ProductSkuType): StatisticsEventPurchase.Type? = when (skuType) {
        ProductSkuType.TYPE_SNAPSHOT -> StatisticsEventPurchase.Type.snapshots
        ProductSkuType.TYPE_CATALOG -> StatisticsEventPurchase.Type.catalog
        ProductSkuType.TYPE_CATALOG_ITEM -> StatisticsEventPurchase.Type.unlock_item
        ProductSkuType.TYPE_TEXTURE -> StatisticsEventPurchase.Type.textures
        else -> null
    }

    // Chooses the furthest stage reached, checked in priority order: failed, then complete, then
    // sku once a product is chosen, else start. A null state counts as start.
    fun eventClosed(state: PurchasePaymentState?) {
        StatisticsEventPurchase.purchaseClosed(if (state != null && state.isFailed)
            StatisticsEventPurchase.Stage.failed else if (state != null && state.isFinished)
            StatisticsEventPurchase.Stage.complete else if (state?.product != null)
            StatisticsEventPurchase.Stage.sku else StatisticsEventPurchase.Stage.start)
    }

    fun eventComplete(skuType: ProductSkuType, product: Product?, pending: Boolean) {
        // Catalog-item unlocks use their own event, keyed by catalog item id, which is null when
        // no product is given.
        if (skuType == ProductSkuType.TYPE_CATALOG_ITEM) {
            StatisticsEventPurchase.purchaseCompletedUnlock(product?.catalogItemId)
        } else {
            getType(skuType)?.let {
                StatisticsEventPurchase.purchaseCompleted(method, it, product?.let { getSkuName(it) }, pending, product?.priceDouble?.toFloat(), product?.priceCurrencyCode)
            }
        }
    }

    fun eventError(skuType: ProductSkuType, product: Product?, throwable: Throwable) {
        getType(skuType)?.let {
            val error = ErrorMessageException.getError(application, throwable)

            // Classifies the error in order: known message codes first, then a Google Play in-app
            // error that is already owned or user canceled, then network when the device is
            // offline or the code says network, else other.
            StatisticsEventPurchase.purchaseError(method, it, product?.let { getSkuName(it) }, when {
                ErrorMessageException.isWithCode(throwable, R.string.purchase_requires_authentication) ->
                    StatisticsEventPurchase.PurchaseError.sign_in_required
                ErrorMessageException.isWithCode(throwable, R.string.error_purchase_validation_failed) ->
                    StatisticsEventPurchase.PurchaseError.validation
                ErrorMessageException.isWithCode(throwable, R.string.error_ads_no_fill) ->
                    StatisticsEventPurchase.PurchaseError.ads_no_fill
                ErrorMessageException.isWithCode(throwable, R.string.error_ads_closed_by_user) ->
                    StatisticsEventPurchase.PurchaseError.user_canceled
                else -> GooglePlayInAppException.parse(error)?.let {
                    if (it.isAlreadyOwned) {
                        StatisticsEventPurchase.PurchaseError.already_owned
                    } else if (it.isUserCanceled) {
                        StatisticsEventPurchase.PurchaseError.user_canceled
                    } else {
                        null
                    }
                } ?: if (!SystemUtils.isOnline(application) || ErrorMessageException.isWithCode(throwable, R.string.error_network))
                    StatisticsEventPurchase.PurchaseError.network
                else StatisticsEventPurchase.PurchaseError.other
            }, error)
        }
    }

    fun eventPage(type: ProductSkuType) {
        getType(type)?.let {
            StatisticsEventPurchase.purchasePage(it)
        }
    }
}

/*
 * Reports purchase-flow analytics events through the inherited track call, one function per event,
 * each filling the event's parameters inside a trailing put block. Enums limit the reported
 * stages, sources, product types, payment methods and error kinds, and most are sent by their
 * constant names. purchaseCompleted is the only function that also hands track a second map, which
 * carries revenue and currency beside the block parameters.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEventPurchase: StatisticsEvent.Factory() {
    enum class Stage {
        start,
        sku,
        processing,
        failed,
        complete
    }

    enum class Layout {
        default_
    }

    enum class Source {
        locked_item,
        locked_item_gift,
        locked_edit,
        locked_save,
        menu_catalog,
        menu_snapshots,
        snapshot
    }

    enum class Type {
        catalog,
        snapshots,
        textures,
        unlock_item
    }

    enum class Method {
        google,
    }

    enum class PurchaseError {
        network,
        other,
        user_canceled,
        validation,
        sign_in_required,
        already_owned,
        ads_no_fill
    }

    fun purchasePage(type: Type) {
        track("purchase_page") {
            put("type", type.name)
            // The layout value is fixed because Layout has a single constant.
            put("layout", Layout.default_)
        }
    }

    fun purchaseItem(type: Type, sku: String) {
        track("purchase_item") {
            put("type", type.name)
            put("sku", sku)
            // tos is always reported as false by this function.
            put("tos", false)
        }
    }

    fun purchase(source: Source, sourceItem: String?) {
        track("purchase") {
            put("source", source.name)
            put("source_item", sourceItem)
        }
    }

    fun purchaseClosed(stage: Stage) {
        track("purchase_closed") {
            // The stage at which the flow was closed is stored under the key state.
            put("state", stage.name)
        }
    }

    fun purchaseCompleted(method: Method, type: Type, sku: String?, pending: Boolean, price: Float?, currency: String?) {
        // Price and currency go in this separate map rather than the put block, and both are
        // passed as given even when null.
        track("purchase_completed", mutableMapOf(
            "af_revenue" to price,
            "af_currency" to currency
        )) {
            put("method", method.name)
            put("type", type.name)
            put("sku", sku)
            put("pending", pending)
        }
    }

    fun purchaseCompletedUnlock(item: String?) {
        track("purchase_completed_unlock") {
            put("item", item)
        }
    }

    fun purchaseError(method: Method, type: Type, sku: String?, error: PurchaseError, errorRaw: String?) {
        track("purchase_error") {
            put("method", method.name)
            put("type", type.name)
            put("sku", sku)
            put("error", error.name)
            // error_raw sits next to the PurchaseError name, so a failure reported as other can
            // still carry the caller's own detail string.
            put("error_raw", errorRaw)
        }
    }


}

/*
 * Pairs a product with its purchase count and whether it can be bought, and round-trips through a
 * Bundle under the keys "product", "purchased" and "canPurchase".
 */
package com.obrera.library.model.payments

import android.os.Bundle

class ProductListInfo(@JvmField val product: Product, @JvmField val purchased: Int, @JvmField val canPurchase: Boolean) {
    @JvmField
    val isPurchased = purchased > 0

    fun toBundle() = Bundle().also {
        it.putBundle("product", product.toBundle())
        it.putBoolean("canPurchase", canPurchase)
        it.putInt("purchased", purchased)
    }

    constructor(data: Bundle) : this(
        Product(data.getBundle("product")),
        data.getInt("purchased"),
        data.getBoolean("canPurchase")
    )
}

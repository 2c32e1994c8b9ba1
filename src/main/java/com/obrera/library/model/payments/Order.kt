/*
 * Wraps one store purchase, meaning the signed purchase JSON and its signature. The constructor
 * pulls the SKU name, refund state, order id and purchase token out of that JSON. Each of these
 * falls back to a constructor argument or a default when the key is absent or the data is not
 * valid JSON. create(signature, data, publicKey) returns an Order only when the RSA signature
 * verifies. toJSON and create(JSONObject) save and restore an order.
 */
package com.obrera.library.model.payments

import android.text.TextUtils
import com.google.android.vending.licensing.util.Base64
import java.security.KeyFactory

import java.security.spec.X509EncodedKeySpec
import org.json.JSONException
import org.json.JSONObject

class Order(@JvmField val signature: String?, @JvmField val data: String?, sku: String?, orderId: String?) {
    private val skuName: String?

    val isCanceledOrRefunded: Boolean
    val orderId: String?
    val orderIdForUser: String?
    val purchaseToken: String?

    val sku: ProductSku
        /**
         * Resolved again through ProductSku.get on every read, so an unknown or null SKU name
         * surfaces here as MissingSkuException rather than at construction.
         */
        @Throws(ProductSku.MissingSkuException::class)
        get() = ProductSku.get(skuName)

    init {
        // An explicit sku argument wins over the data's productId, and it stays null when neither
        // is available.
        val skuFixed = sku ?: try {
            JSONObject(data).getString("productId")
        } catch (ignored: JSONException) {
            null
        }

        this.skuName = skuFixed

        this.isCanceledOrRefunded = try {
            val parsed = JSONObject(data)
            // Any purchaseState other than 0 counts as canceled or refunded, e.g. 1 gives true,
            // while a missing key gives false.
            parsed.has("purchaseState") && parsed.getInt("purchaseState") != 0
        } catch (ignored: JSONException) {
            false
        }

        // The orderId inside data wins, and the argument is only the fallback, e.g. data without
        // orderId and a null argument gives "?".
        this.orderId = try {
            JSONObject(data).getString("orderId")
        } catch (ignored: JSONException) {
            orderId ?: ORDER_ID_INVALID
        }

        // Built from the constructor argument only, never from data, so orders made by
        // create(signature, data, publicKey) show "?" here.
        this.orderIdForUser = if (orderId.isNullOrEmpty()) ORDER_ID_INVALID else orderId

        this.purchaseToken = try {
            JSONObject(data).getString("purchaseToken")
        } catch (ignored: JSONException) {
            null
        }
    }

    /**
     * Copies an order under a new id, keeping signature, data and the already resolved SKU name.
     */
    constructor(order: Order, orderId: String?) : this(order.signature, order.data, order.skuName, orderId)

    /**
     * Equal purchase tokens alone make two orders equal, both null included, and otherwise
     * signature, data and SKU name must all match.
     */
    override fun equals(other: Any?): Boolean {
        return other is Order && (purchaseToken == other.purchaseToken || (
                signature == other.signature &&
                data == other.data &&
                skuName == other.skuName))
    }

    /**
     * Stores the resolved orderId, possibly "?", but not the token or refund state, since those
     * are derived again from data.
     */
    @Throws(JSONException::class)
    fun toJSON() = JSONObject().apply {
        put("signature", signature)
        put("data", data)
        put("sku", skuName)
        put("orderId", orderId)
    }

    companion object {
        const val ORDER_ID_INVALID = "?"

        /**
         * Any blank input or any exception while decoding the base64 X.509 key or verifying yields
         * false instead of throwing.
         */
        private fun verify(signature: String?, signedData: String?, base64PublicKey: String?): Boolean {
            if (signedData == null || TextUtils.isEmpty(signedData) || base64PublicKey == null || TextUtils.isEmpty(base64PublicKey) || signature == null || TextUtils.isEmpty(signature))
                return false
            try {
                val instance = java.security.Signature.getInstance("SHA1withRSA")
                instance.initVerify(KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey.toByteArray()))))
                instance.update(signedData.toByteArray())
                return instance.verify(Base64.decode(signature))
            } catch (ignored: Exception) {
                return false
            }

        }

        fun create(signature: String, data: String, publicKey: String): Order? {
            return if (verify(signature, data, publicKey)) Order(signature, data, null, null) else null
        }

        @Throws(JSONException::class)
        fun create(json: JSONObject): Order {
            return Order(
                if (json.has("signature")) json.getString("signature") else null,
                json.getString("data"),
                json.getString("sku"),
                if (json.has("orderId")) json.getString("orderId") else null,
            )
        }
    }
}

/*
 * Parses SKU names shaped android.<type>.<number> or android.subscription.<period> into a type, an
 * optional number and an optional period, and returns null for any other shape.
 */
package com.obrera.library.model.payments

object ProductSkuNameV2Parser {

    class ParsedName(
        @JvmField val type: ProductSkuType,
        @JvmField val number: Int?,
        @JvmField val subscriptionPeriod: String?) {
        @JvmField
        val subscription = subscriptionPeriod != null
        fun isSubscriptionPeriod(period: String) =
            subscriptionPeriod?.equals(period, ignoreCase = true) == true
    }

    private val periods = arrayOf("weekly", "monthly", "yearly")

    @JvmStatic
    fun parse(name: String): ParsedName? {
        try {
            if (!name.startsWith("android.")) return null
            val split = name.split(".")
            if (split.size < 2) return null

            val type: ProductSkuType
            val number: Int?
            val period: String?

            if ("subscription".equals(split[1], true)) {
                type = ProductSkuType.TYPE_CATALOG
                number = null
                // The period must match weekly, monthly or yearly exactly, so
                // android.subscription.Monthly returns null.
                period = periods.find { it == split[2] } ?: return null
            } else {
                type = ProductSkuType.getByName(split[1])
                // A missing third segment throws, and the catch returns null, while a non-numeric
                // one like android.<type>.abc just leaves number null.
                number = split[2].toIntOrNull()
                period = null
            }

            return ParsedName(
                type,
                number,
                period
            )
        } catch (ignored: Throwable) {
            // Catching Throwable turns index errors and any failure from getByName into a null
            // result.
            return null
        }
    }

}

/*
 * Stores one purchase record per provider name in SharedPreferences and answers whether it still
 * counts as paid. setPaid writes the SKU name, the payment time and a signature over both, under
 * keys prefixed with the name. getOrder reads them back and accepts them only when the signature
 * matches and the SKU is known. isPaid then checks the stored order against the SKU's duration.
 */
package com.obrera.library.model.manager;

import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Pair;

import com.obrera.library.model.payments.Order;
import com.obrera.library.model.payments.ProductSku;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.utility.CryptUtils;

import java.util.Date;

public class UserPaymentProviderHelper {

    private final SharedPreferences preferences;
    private final String name;

    public UserPaymentProviderHelper(final SharedPreferences preferences, final String name) {
        this.preferences = preferences;
        this.name = name;

    }

    protected String getOrderAsString() {

        final Pair<String, Long> order = getOrder();

        // Example: SKU A with date 172800000 ms gives "A:2", the whole days since the epoch; the
        // result is "?" when no valid order is stored.
        return order == null ? "?" : order.first + ":" + (order.second / DateUtils.DAY_IN_MILLIS);
    }

    protected Pair<String, Long> getOrder() {

        final String date = getValue("date");
        final String sku = getValue("sku");
        final String hash = getValue("sdh");

        // A missing value, or a signature that differs from the recomputed one, rejects the stored
        // order.
        if (sku == null || date == null || hash == null || !hash.equals(CryptUtils.sign("p5d_" + sku + "_" + date + "_p5d"))) {
            return null;
        }

        // Unknown SKUs and non-numeric dates both lead to null, the latter through the exception
        // thrown by Long.valueOf.
        try {
            if(ProductSku.get(sku) == null) {
                return null;
            }
            return new Pair<>(sku, Long.valueOf(date));
        } catch (Throwable e) {
            return null;
        }
    }

    void setPaid(final Order order, Long paymentDate) {

        String sku = null, date = null;

        // A null order or an unknown SKU leaves sku and date null, and the signature is then
        // computed over a string with "null" in both places; getOrder later finds no sku and
        // returns null.
        if (order != null) {
            try {
                sku = order.getSku().name;
                date = String.valueOf(paymentDate);
            } catch (ProductSku.MissingSkuException ignore) {
            }
        }

        preferences.edit()
            .putString(getKey("sku"), sku)
            .putString(getKey("date"), date)
            .putString(getKey("sdh"), CryptUtils.sign("p5d_" + sku + "_" + date + "_p5d"))
            .apply();
    }

    boolean isPaid() {

        Pair<String, Long> order = getOrder();

        return order != null && isPaymentNotExpired(order.first, order.second);
    }

    public boolean isPaymentNotExpired(final String skuString, final Long paymentDate) {

        if(skuString == null) {
            return false;
        }

        final ProductSku sku;
        try {
            sku = ProductSku.get(skuString);
        } catch (ProductSku.MissingSkuException e) {
            return true;
        }

        // Snapshot SKUs count as paid whatever the payment date.
        if (sku.type == ProductSkuType.TYPE_SNAPSHOT) {
            return true;
        }

        Integer daysInSku = sku.getNumber();
        if (daysInSku == null) {
            return false;
        }

        // SKUs of 720 or more days are treated as never expiring.
        if (daysInSku >= 30 * 24) {
            return true;
        }

        // Example: with daysInSku 30, a payment at time T stays valid until T plus 30 days in
        // milliseconds; the int-times-long product is computed as a long.
        return paymentDate != null && (paymentDate + daysInSku * DateUtils.DAY_IN_MILLIS >= new Date().getTime());

    }

    private String getKey(String key) {
        // Example: name "x" and key "sku" give "x_sku", so helpers with different names keep
        // separate entries.
        return name + "_" + key;
    }

    private String getValue(String key) {
        return preferences.getString(getKey(key), null);
    }
}

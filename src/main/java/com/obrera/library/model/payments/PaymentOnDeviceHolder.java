/*
 * Keeps one on-device purchase in SharedPreferences, and snapshot types use their own key prefix.
 * setPaid writes the sku, the date and a CryptUtils signature over both. getOrder accepts them
 * back only when all three exist, the signature matches and the sku is known, and isPaid then
 * checks expiry.
 */
package com.obrera.library.model.payments;

import android.content.SharedPreferences;
import android.util.Pair;

import com.obrera.library.services.utility.CryptUtils;

import java.util.Date;

public class PaymentOnDeviceHolder {

	private final String name;
	private final SharedPreferences preferences;

	public PaymentOnDeviceHolder(SharedPreferences preferences, ProductSkuType type) {
		this.preferences = preferences;
		this.name = "anonymous_purchase" + (type == ProductSkuType.TYPE_SNAPSHOT ? "_snapshot" : "");
	}

	private String getKey(String skuName) {
		return this.name + '_' + skuName;
	}

	private String getValue(String skuName) {
		return preferences.getString(getKey(skuName), null);
	}

	public Pair<String, Long> getOrder() {
		String date = getValue("date");
		String sku = getValue("sku");
		String sdh = getValue("sdh");
		String signedRaw = "p5d_" + sku + '_' + date + "_p5d";

		if (sku == null || date == null || sdh == null || !sdh.equals(CryptUtils.sign(signedRaw))) {
			return null;
		}

		try {
			if (ProductSku.get(sku) == null) {
				return null;
			}
			// Unparseable dates and MissingSkuException both land in the catch and also give null.
			return new Pair<>(sku, Long.valueOf(date));
		} catch (Throwable e) {
			return null;
		}
	}

	public String getOrderAsString() {
		Pair<String, Long> order = getOrder();
		// Milliseconds are divided by 86,400,000 to give whole days; for example, 172,800,000
		// gives sku:2.
		return order == null ? "?" : order.first + ':' + (order.second / (24 * 60 * 60 * 1000));
	}

	public boolean isPaid() {
		Pair<String, Long> order = getOrder();
		return order != null && isPaymentNotExpired(order.first, order.second);
	}

	/**
	 * Unknown skus and snapshot skus count as valid. For other skus the code treats getNumber as
	 * days: 720 or more never expires, and a value of 30 bought at time t stays valid until t plus
	 * 2,592,000,000 ms.
	 */
	public boolean isPaymentNotExpired(String skuName, Long date) {

		if (skuName == null) {
			return false;
		}

		ProductSku sku;
		try {
			sku = ProductSku.get(skuName);
		} catch (ProductSku.MissingSkuException e) {
			return true;
		}

		if (sku.type == ProductSkuType.TYPE_SNAPSHOT) {
			return true;
		}

		Integer number = sku.getNumber();
		return number != null && (number >= 30 * 24 || date != null && date + number * 24L * 60 * 60 * 1000 >= new Date().getTime());
	}

	/**
	 * With a null order or an unknown sku both values stay null, so a later getOrder returns null.
	 */
	public void setPaid(Order order, Long dateMilliseconds) {
		String sku = null;
		String date = null;

		if (order != null) {
			try {
				sku = order.getSku().name;
				date = String.valueOf(dateMilliseconds);
			} catch (ProductSku.MissingSkuException e) {
			}
		}

		String signedRaw = "p5d_" + sku + '_' + date + "_p5d";
		preferences.edit()
			.putString(getKey("sku"), sku)
			.putString(getKey("date"), date)
			.putString(getKey("sdh"), CryptUtils.sign(signedRaw))
			.apply();
	}
}

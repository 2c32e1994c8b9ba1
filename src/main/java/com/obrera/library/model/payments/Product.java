/*
 * Holds one purchasable item: its sku, price, currency code, price text, and an optional catalog
 * item id and description. Constructors take prices in micros and keep them as a two-decimal
 * BigDecimal. toBundle and the Bundle constructor carry a product across Android components, and
 * getTitle builds the HTML label shown to the user from the description or from string resources.
 */
package com.obrera.library.model.payments;

import android.content.Context;
import android.os.Bundle;

import com.obrera.library.R;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.SystemUtils;

import java.math.BigDecimal;
import java.util.Currency;

public class Product {

	private final BigDecimal price;
	private final String description;
	private final String sku;
	public final String priceTitle;
	public final String priceCurrencyCode;
	public final String catalogItemId;

	/**
	 * Free item: no sku or currency, a zero price and a localized free label.
	 */
	public Product(Context context, String catalogItemId, String description) {
		this(null, 0L, null, context.getString(R.string.purchase_currency_free), catalogItemId, description);
	}

	public BigDecimal getPrice() {
		return price;
	}

	public double getPriceDouble() {
		return this.price.doubleValue();
	}

	/**
	 * Multiplies back up, so sub-cent precision lost in the constructor stays lost: 1,995,000
	 * micros becomes 2.00, which returns 2,000,000.
	 */
	public long getPriceMicros() {
		return this.price.multiply(new BigDecimal(1000000)).longValue();
	}

	public ProductSku getSku() throws ProductSku.MissingSkuException {
		return ProductSku.get(sku);
	}

	/**
	 * The description wins if present. Otherwise the sku picks a product_ string resource, with
	 * two names mapped to other resources, and the result is "?" when the sku or the resource is
	 * missing.
	 */
	public String getTitle(Context context, Formatter formatter) {

		if (description != null) {
			return description;
		}

		ProductSku productSku;

		try {
			productSku = ProductSku.get(this.sku);
		} catch (ProductSku.MissingSkuException e) {
			return "?";
		}

		String name = "product_";
		int nameCase = -1;

		switch (productSku.name) {
			case "snapshot_anonymous_unlimited":
				nameCase = 0;
				break;
			case "catalog6500_anonymous_unlimited":
				nameCase = 1;
				break;
		}

		switch (nameCase) {
			case 0:
				name += "snapshot_unlimited";
				break;
			case 1:
				name += "catalog6500_anonymous";
				break;
			default:
				name += productSku.name;
				break;
		}

		int nameId = SystemUtils.getResourceId(context, name, "string");

		String string = nameId < 1 ? "?" : context.getString(nameId);

		if (productSku.trialDaysFromServer != null) {
			string += String.format("<br/><small>" + context.getString(R.string.x_days_free_trial) + "</small>", formatter.number(productSku.trialDaysFromServer.intValue()));
		}

		// Texture products need a non-null, non-zero getNumber and a valid currency code. The
		// price per item is rounded to cents; for example, 4.99 over 10 gives 0.50.
		if (productSku.type == ProductSkuType.TYPE_TEXTURE) {
			BigDecimal number = this.price.divide(new BigDecimal(productSku.getNumber().intValue()), 2, BigDecimal.ROUND_HALF_UP);
			string += String.format("<br/><small>" + context.getString(R.string.x_for_each) + "</small>", Currency.getInstance(this.priceCurrencyCode).getSymbol(), formatter.number(number.floatValue()));
		}

		return string;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		// The class key is written, but the Bundle constructor never reads it.
		bundle.putString("class", Product.class.getName());
		bundle.putString("sku", this.sku);
		bundle.putString("priceTitle", this.priceTitle);
		bundle.putString("priceCurrencyCode", this.priceCurrencyCode);
		bundle.putString("price", this.price.toPlainString());
		bundle.putString("catalogItemId", this.catalogItemId);
		bundle.putString("description", this.description);
		return bundle;
	}

	/**
	 * Parses a dollar string: 4.99 becomes 4,990,000 micros, currency USD and title $4.99.
	 */
	public Product(String sku, String priceInUsd) {
		this(sku, new BigDecimal(priceInUsd).multiply(new BigDecimal(1000000)).longValue(), "USD", "$" + priceInUsd);
	}

	public Product(String description) {
		this(null, 0L, null, null, null, description);
	}

	public Product(Bundle bundle) {
		this.sku = bundle.getString("sku");
		this.priceTitle = bundle.getString("priceTitle");
		this.priceCurrencyCode = bundle.getString("priceCurrencyCode");
		// A bundle without a price key makes this throw, because new BigDecimal fails on null.
		this.price = new BigDecimal(bundle.getString("price"));
		this.catalogItemId = bundle.getString("catalogItemId");
		this.description = bundle.getString("description");
	}

	public Product(String sku, long priceMicros, String priceCurrencyCode, String priceTitle) {
		this(sku, priceMicros, priceCurrencyCode, priceTitle, null, null);
	}

	private Product(String sku, long priceMicros, String priceCurrencyCode, String priceTitle, String catalogItemId, String description) {
		this.sku = sku;
		// Uses scale 2 with half-up rounding, so 1,990,000 micros gives 1.99.
		this.price = new BigDecimal(priceMicros).divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);
		this.priceTitle = priceTitle;
		this.priceCurrencyCode = priceCurrencyCode;
		this.catalogItemId = catalogItemId;
		this.description = description;
	}
}

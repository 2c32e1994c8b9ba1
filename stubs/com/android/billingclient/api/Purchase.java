// Stands in for Google Play Billing's com.android.billingclient.api.Purchase (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A purchase as the store's signed JSON data.
 */
public class Purchase {

	private final String originalJson;
	private final String signature;
	private final String sku;
	private final String purchaseToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		final JSONObject json = new JSONObject(jsonPurchaseInfo);
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.sku = json.optString("productId");
		// Only the purchaseToken key is read here, while Play Billing's Purchase reads a token key
		// first and falls back to purchaseToken.
		this.purchaseToken = json.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSku() {
		return sku;
	}

	public String getSignature() {
		return signature;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public static class PurchasesResult {
		private final BillingResult billingResult;
		private final List<Purchase> purchasesList;

		PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
			this.billingResult = billingResult;
			this.purchasesList = purchasesList;
		}

		public int getResponseCode() {
			return billingResult.getResponseCode();
		}

		public BillingResult getBillingResult() {
			return billingResult;
		}

		public List<Purchase> getPurchasesList() {
			return purchasesList;
		}
	}
}

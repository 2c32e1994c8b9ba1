// Stands in for Google Play Billing's com.android.billingclient.api.PurchaseHistoryRecord (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

/**
 * A past purchase as the store's signed JSON data.
 */
public class PurchaseHistoryRecord {

	private final String originalJson;
	private final String signature;

	public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}

// Stands in for Google Play Billing's com.android.billingclient.api.AcknowledgePurchaseResponseListener (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
	void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

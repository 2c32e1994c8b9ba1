// Stands in for Google Play Billing's com.android.billingclient.api.ConsumeResponseListener (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

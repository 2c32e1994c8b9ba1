// Stands in for Google Play Billing's com.android.billingclient.api.BillingClientStateListener (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}

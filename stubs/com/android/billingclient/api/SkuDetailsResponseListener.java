// Stands in for Google Play Billing's com.android.billingclient.api.SkuDetailsResponseListener (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
	void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}

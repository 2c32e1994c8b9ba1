// Stands in for Google Play Billing's com.android.billingclient.api.PurchasesUpdatedListener (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

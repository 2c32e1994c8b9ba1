// Stands in for Google Play Billing's com.android.billingclient.api.PurchaseHistoryResponseListener (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
	void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}

// Stands in for Google Play Billing's com.android.billingclient.api.PurchaseHistoryRecord (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

/**
 * A past purchase; this stand-in has none.
 */
public class PurchaseHistoryRecord {
}

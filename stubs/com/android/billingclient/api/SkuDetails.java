// Stands in for Google Play Billing's com.android.billingclient.api.SkuDetails (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

/**
 * A product offered in the store; this stand-in offers none.
 */
public class SkuDetails {
}

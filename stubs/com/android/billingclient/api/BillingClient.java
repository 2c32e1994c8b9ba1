// Stands in for Google Play Billing's com.android.billingclient.api.BillingClient (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for the Play Store's billing service: it connects, offers no products and
 * answers that nothing was bought. Only tests put purchases into {@link #purchasesSetByTests}
 * and offered products into {@link #skuDetailsSetByTests}.
 */
public class BillingClient {

	/**
	 * Purchases the store reports as owned (in-app type). Filled by tests only.
	 */
	public static final List<Purchase> purchasesSetByTests = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Products the store offers (their details), filled by tests only; nothing is offered
	 * otherwise.
	 */
	public static final List<SkuDetails> skuDetailsSetByTests = Collections.synchronizedList(new ArrayList<>());

	public static final class SkuType {
		public static final String INAPP = "inapp";
		public static final String SUBS = "subs";
	}

	public static final class FeatureType {
		public static final String SUBSCRIPTIONS = "subscriptions";
	}

	public static final class BillingResponseCode {
		public static final int SERVICE_TIMEOUT = -3;
		public static final int FEATURE_NOT_SUPPORTED = -2;
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int SERVICE_UNAVAILABLE = 2;
		public static final int BILLING_UNAVAILABLE = 3;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int DEVELOPER_ERROR = 5;
		public static final int ERROR = 6;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	private final PurchasesUpdatedListener listener;
	private volatile boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	private static BillingResult result(int responseCode) {
		return new BillingResult(responseCode, "");
	}

	private static Purchase findOwned(String purchaseToken) {
		synchronized (purchasesSetByTests) {
			for (Purchase purchase : purchasesSetByTests) {
				if (purchase.getPurchaseToken().equals(purchaseToken)) {
					return purchase;
				}
			}
		}
		return null;
	}

	public void startConnection(BillingClientStateListener listener) {
		ready = true;
		listener.onBillingSetupFinished(result(BillingResponseCode.OK));
	}

	public boolean isReady() {
		return ready;
	}

	public BillingResult isFeatureSupported(String feature) {
		return result(BillingResponseCode.OK);
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(result(BillingResponseCode.OK),
				SkuType.INAPP.equals(skuType) ? new ArrayList<>(purchasesSetByTests) : new ArrayList<>());
	}

	public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
		listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), new ArrayList<>());
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
		final List<SkuDetails> offered = new ArrayList<>();
		synchronized (skuDetailsSetByTests) {
			for (SkuDetails details : skuDetailsSetByTests) {
				if (params.getSkusList() != null && params.getSkusList().contains(details.getSku())) {
					offered.add(details);
				}
			}
		}
		listener.onSkuDetailsResponse(result(BillingResponseCode.OK), offered);
	}

	/**
	 * The purchase flow never starts: the store stand-in sells nothing. As Play does, the failure
	 * also goes to the purchases listener.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final BillingResult result = result(BillingResponseCode.ITEM_UNAVAILABLE);
		if (listener != null) {
			listener.onPurchasesUpdated(result, null);
		}
		return result;
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
		listener.onAcknowledgePurchaseResponse(result(findOwned(params.getPurchaseToken()) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
	}

	/**
	 * A consumed purchase is no longer owned.
	 */
	public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
		final Purchase purchase = findOwned(params.getPurchaseToken());
		if (purchase != null) {
			purchasesSetByTests.remove(purchase);
		}
		listener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
	}
}

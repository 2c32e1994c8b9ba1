// Stands in for Google Play Billing's com.android.billingclient.api.AcknowledgePurchaseParams (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

	private final String purchaseToken;

	private AcknowledgePurchaseParams(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private String purchaseToken;

		public Builder setPurchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		/**
		 * A missing token builds here with a null token; Play Billing throws instead.
		 */
		public AcknowledgePurchaseParams build() {
			return new AcknowledgePurchaseParams(purchaseToken);
		}
	}
}

// Stands in for Google Play Billing's com.android.billingclient.api.SkuDetailsParams (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		public Builder setSkusList(List<String> skusList) {
			return this;
		}

		public Builder setType(String type) {
			return this;
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams();
		}
	}
}

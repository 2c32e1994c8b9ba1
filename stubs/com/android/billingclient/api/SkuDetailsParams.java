// Stands in for Google Play Billing's com.android.billingclient.api.SkuDetailsParams (billing 2.x/3.x API; no served version fits).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

	private List<String> skusList;

	List<String> getSkusList() {
		return skusList;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final SkuDetailsParams params = new SkuDetailsParams();

		public Builder setSkusList(List<String> skusList) {
			params.skusList = skusList;
			return this;
		}

		public Builder setType(String type) {
			return this;
		}

		public SkuDetailsParams build() {
			return params;
		}
	}
}

// Stand-in for Google Mobile Ads' AdRequest: the error codes the app reads and the request builder.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {

		/**
		 * Extras for a mediation network; the stand-in has no network to pass them to.
		 */
		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}

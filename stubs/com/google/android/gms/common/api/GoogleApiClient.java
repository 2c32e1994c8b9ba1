// Stand-in for Google Play services' GoogleApiClient: a client that is never connected.
package com.google.android.gms.common.api;

import android.content.Context;

/**
 * The stand-in never reaches Play services, so connect() leaves the client unconnected; sign-in
 * goes through the sign-in intent.
 */
public final class GoogleApiClient {

	private GoogleApiClient() {
	}

	public void connect() {
	}

	public boolean isConnecting() {
		return false;
	}

	public boolean isConnected() {
		return false;
	}

	public void clearDefaultAccountAndReconnect() {
	}

	public static final class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(Api api, Object options) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}

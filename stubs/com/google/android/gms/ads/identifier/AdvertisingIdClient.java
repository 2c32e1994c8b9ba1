// Stand-in for Google Play services' AdvertisingIdClient: a device on which ad tracking is limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public final class AdvertisingIdClient {

	private AdvertisingIdClient() {
	}

	/**
	 * A device that limits ad tracking gives the zeroed id.
	 */
	public static Info getAdvertisingIdInfo(Context context) {
		return new Info("00000000-0000-0000-0000-000000000000");
	}

	public static final class Info {

		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}

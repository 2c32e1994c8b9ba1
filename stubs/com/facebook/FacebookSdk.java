// Stand-in for the Facebook SDK's FacebookSdk settings.
package com.facebook;

public final class FacebookSdk {

	private FacebookSdk() {
	}

	/**
	 * App events go nowhere (see AppEventsLogger), so there is nothing to log automatically.
	 */
	public static void setAutoLogAppEventsEnabled(boolean enabled) {
	}
}

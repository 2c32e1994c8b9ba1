// Stand-in for the Facebook SDK's FacebookSdk settings.
package com.facebook;

public final class FacebookSdk {

	private static boolean autoLogAppEventsEnabled;

	private FacebookSdk() {
	}

	public static void setAutoLogAppEventsEnabled(boolean enabled) {
		autoLogAppEventsEnabled = enabled;
	}
}

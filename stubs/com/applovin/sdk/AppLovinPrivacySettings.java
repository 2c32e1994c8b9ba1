// Stand-in for the AppLovin SDK's privacy settings.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {

	private AppLovinPrivacySettings() {
	}

	/**
	 * The stand-in serves no AppLovin ads, so the consent goes nowhere.
	 */
	public static void setHasUserConsent(boolean hasUserConsent, Context context) {
	}
}

// Stand-in for the Google consent SDK's ConsentInformation: keeps the user's choice on the device.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConsentInformation {

	private static ConsentInformation instance;

	private final SharedPreferences preferences;

	private ConsentInformation(Context context) {
		preferences = context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
	}

	public static synchronized ConsentInformation getInstance(Context context) {
		if (instance == null) {
			instance = new ConsentInformation(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * UNKNOWN until the user has chosen in the consent form.
	 */
	public ConsentStatus getConsentStatus() {
		return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
	}

	public void setConsentStatus(ConsentStatus status) {
		preferences.edit().putString("status", status.name()).apply();
	}

	/**
	 * There is no consent server: the stored status is reported as it is.
	 */
	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		listener.onConsentInfoUpdated(getConsentStatus());
	}
}

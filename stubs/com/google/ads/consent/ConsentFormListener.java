// Stand-in for the Google consent SDK's ConsentFormListener.
package com.google.ads.consent;

public abstract class ConsentFormListener {

	public void onConsentFormLoaded() {
	}

	public void onConsentFormError(String errorDescription) {
	}

	public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
	}
}

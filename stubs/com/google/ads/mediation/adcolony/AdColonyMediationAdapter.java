// Stand-in for the AdColony mediation adapter: its app options take the GDPR settings.
package com.google.ads.mediation.adcolony;

public final class AdColonyMediationAdapter {

	private static final AppOptions appOptions = new AppOptions();

	private AdColonyMediationAdapter() {
	}

	public static AppOptions getAppOptions() {
		return appOptions;
	}

	/**
	 * Keeps the GDPR settings; the stand-in has no network to send them to.
	 */
	public static final class AppOptions {

		private String gdprConsentString;
		private boolean gdprRequired;

		public AppOptions setGDPRConsentString(String consentString) {
			this.gdprConsentString = consentString;
			return this;
		}

		public AppOptions setGDPRRequired(boolean required) {
			this.gdprRequired = required;
			return this;
		}
	}
}

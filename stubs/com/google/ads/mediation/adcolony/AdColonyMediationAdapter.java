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
	 * The stand-in serves no AdColony ads, so the GDPR settings go nowhere.
	 */
	public static final class AppOptions {

		public AppOptions setGDPRConsentString(String consentString) {
			return this;
		}

		public AppOptions setGDPRRequired(boolean required) {
			return this;
		}
	}
}

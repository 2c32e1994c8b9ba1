// Stand-in for the Vungle mediation adapter's consent setting.
package com.vungle.mediation;

import com.vungle.warren.Vungle;

public final class VungleConsent {

	private VungleConsent() {
	}

	/**
	 * The stand-in serves no Vungle ads, so the consent goes nowhere.
	 */
	public static void updateConsentStatus(Vungle.Consent consent, String consentMessageVersion) {
	}
}

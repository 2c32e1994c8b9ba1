// Stand-in for Facebook Audience Network's AudienceNetworkAds.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

	private AudienceNetworkAds() {
	}

	/**
	 * The stand-in starts no ads process of its own.
	 */
	public static boolean isInAdsProcess(Context context) {
		return false;
	}
}

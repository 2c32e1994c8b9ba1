// Stand-in for Google Mobile Ads' AdListener: the interstitial ad callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClicked() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}

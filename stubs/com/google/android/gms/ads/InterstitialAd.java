// Stand-in for Google Mobile Ads' InterstitialAd: a plain ad that loads and, when shown, closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Reports the ad loaded on the main thread.
	 */
	public void loadAd(AdRequest request) {
		handler.post(() -> {
			loaded = true;
			if (adListener != null) {
				adListener.onAdLoaded();
			}
		});
	}

	/**
	 * An ad shows once: it opens and closes at once, and is no longer loaded.
	 */
	public void show() {
		loaded = false;
		handler.post(() -> {
			if (adListener != null) {
				adListener.onAdOpened();
				adListener.onAdClosed();
			}
		});
	}
}

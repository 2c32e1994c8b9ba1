// Stand-in for Google Mobile Ads' RewardedAd: loads at once and, once shown, reports its reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean loaded;

	public RewardedAd(Context context, String adUnitId) {
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Reports the ad loaded on the main thread.
	 */
	public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
		handler.post(() -> {
			loaded = true;
			callback.onRewardedAdLoaded();
		});
	}

	/**
	 * An ad shows once: it opens, rewards the user and closes.
	 */
	public void show(Activity activity, RewardedAdCallback callback) {
		loaded = false;
		handler.post(() -> {
			callback.onRewardedAdOpened();
			callback.onUserEarnedReward(new RewardItem());
			callback.onRewardedAdClosed();
		});
	}
}

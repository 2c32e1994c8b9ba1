// Stand-in for Google Mobile Ads' RewardItem: the reward of a watched rewarded ad.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}

// Stand-in for the ElteNix SDK's AdvertiserIdListener.
package com.eltenix.core.utils;

public interface AdvertiserIdListener {

	void onAdvertiserId(String adId, boolean adTrackingEnabled);
}

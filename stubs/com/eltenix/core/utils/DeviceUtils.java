// Stand-in for the ElteNix SDK's DeviceUtils: the device's ids.
package com.eltenix.core.utils;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtils {

	private DeviceUtils() {
	}

	/**
	 * The stand-in reads no advertising id: ad tracking counts as off.
	 */
	public static void getAdvertiserID(Context context, AdvertiserIdListener listener) {
		listener.onAdvertiserId(null, false);
	}

	/**
	 * The device id is Android's id; there is no earlier one.
	 */
	public static void getDeviceIDs(Context context, DeviceIdsListener listener) {
		listener.onDeviceIds(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), null);
	}
}

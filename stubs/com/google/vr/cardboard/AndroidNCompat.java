// Stand-in for the Google VR SDK's AndroidNCompat: the device's VR settings of an activity.
package com.google.vr.cardboard;

import android.app.Activity;

public final class AndroidNCompat {

	private AndroidNCompat() {
	}

	/**
	 * The device has no VR listener service, so VR mode stays off.
	 */
	public static void setVrModeEnabled(Activity activity, boolean enabled, int defaultComponent) {
	}

	public static void setSustainedPerformanceMode(Activity activity, boolean enabled) {
		activity.getWindow().setSustainedPerformanceMode(enabled);
	}
}

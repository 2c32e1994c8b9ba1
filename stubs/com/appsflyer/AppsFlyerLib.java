// Stand-in for the AppsFlyer SDK's AppsFlyerLib: tracking can be stopped and resumed; events go nowhere.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.UUID;

public final class AppsFlyerLib {

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	/**
	 * A fresh random ID on each process start, while the AppsFlyer SDK keeps one ID for an install
	 * across launches.
	 */
	private final String uid = UUID.randomUUID().toString();
	private volatile boolean trackingStopped;

	private AppsFlyerLib() {
	}

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
		return this;
	}

	public void startTracking(Application application) {
	}

	public void trackAppLaunch(Context context, String devKey) {
	}

	public void trackEvent(Context context, String eventName, Map<String, ?> eventValues) {
	}

	public String getAppsFlyerUID(Context context) {
		return uid;
	}

	public boolean isTrackingStopped() {
		return trackingStopped;
	}

	public void stopTracking(boolean isTrackingStopped, Context context) {
		this.trackingStopped = isTrackingStopped;
	}
}

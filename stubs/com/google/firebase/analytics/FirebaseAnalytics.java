// Stand-in for Firebase Analytics: events go nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

	private static final FirebaseAnalytics instance = new FirebaseAnalytics();

	private FirebaseAnalytics() {
	}

	/**
	 * The context is ignored; the one instance exists from class load.
	 */
	public static FirebaseAnalytics getInstance(Context context) {
		return instance;
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
	}

	public void resetAnalyticsData() {
	}

	public void logEvent(String name, Bundle params) {
	}
}

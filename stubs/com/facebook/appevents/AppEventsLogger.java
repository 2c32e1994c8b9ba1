// Stand-in for the Facebook SDK's AppEventsLogger: app events go nowhere.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.UUID;

public final class AppEventsLogger {

	/**
	 * New for each process; the Facebook SDK keeps its GUID stored across launches.
	 */
	private static final String anonymousAppDeviceGuid = UUID.randomUUID().toString();

	private AppEventsLogger() {
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public static void activateApp(Application application) {
	}

	public static String getAnonymousAppDeviceGUID(Context context) {
		return anonymousAppDeviceGuid;
	}

	public static void clearUserID() {
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
	}

	public void logEvent(String eventName, Bundle parameters) {
	}

	public void flush() {
	}
}

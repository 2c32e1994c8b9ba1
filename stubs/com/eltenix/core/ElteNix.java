// Stand-in for the ElteNix analytics SDK's entry point: keeps the user id; events go nowhere.
package com.eltenix.core;

import android.app.Activity;

import com.eltenix.core.data.metrics.aggregated.events.CustomEventParams;
import com.eltenix.core.logic.SDKClient;

public final class ElteNix {

	private static volatile String userId;

	private ElteNix() {
	}

	public static void init(Activity activity, String appKey, String secretKey) {
		SDKClient.getInstance().setApplicationKey(appKey);
	}

	public static void setTrackingAvailability(boolean available) {
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	/**
	 * The stand-in has no device ids of its own.
	 */
	public static String getOdin1() {
		return null;
	}

	public static String getUUID() {
		return null;
	}

	public static void customEvent(String name, CustomEventParams params) {
	}

	public static void realPayment(String transactionId, float price, String productId, String currencyCode) {
	}

	public static void sendBufferedEvents() {
	}
}

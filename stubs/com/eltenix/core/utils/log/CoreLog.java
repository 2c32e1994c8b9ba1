// Stand-in for the ElteNix SDK's CoreLog, writing to Android's log.
package com.eltenix.core.utils.log;

import android.util.Log;

public final class CoreLog {

	private CoreLog() {
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}
}

// Stand-in for the ElteNix push SDK: keeps the intent it was started with; no push service is reached, so no messages arrive.
package com.eltenix.push;

import android.content.Intent;

public final class ElteNixPushManager {

	private static volatile Intent intent;

	private ElteNixPushManager() {
	}

	public static void init(Intent intent) {
		ElteNixPushManager.intent = intent;
	}

	public static void setIntent(Intent intent) {
	}
}

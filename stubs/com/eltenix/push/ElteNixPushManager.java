// Stand-in for the ElteNix push SDK: no push service is reached, so no messages arrive.
package com.eltenix.push;

import android.content.Intent;

public final class ElteNixPushManager {

	private ElteNixPushManager() {
	}

	public static void init(Intent intent) {
	}

	public static void setIntent(Intent intent) {
	}
}

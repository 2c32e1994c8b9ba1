// Stand-in for the ElteNix SDK's install referrer receiver.
package com.eltenix.core.logic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {

	/**
	 * The stand-in attributes no installs, so the install referrer is not recorded.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}

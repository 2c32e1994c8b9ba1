// Stand-in for the AppsFlyer SDK's install referrer receiver.
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingleInstallBroadcastReceiver extends BroadcastReceiver {

	/**
	 * The stand-in attributes no installs, so the install referrer is not recorded.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}

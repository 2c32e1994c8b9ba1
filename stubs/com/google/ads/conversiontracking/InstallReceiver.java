// Stand-in for Google Ads conversion tracking's install referrer receiver.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {

	/**
	 * The stand-in tracks no conversions, so the install referrer is not recorded.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}

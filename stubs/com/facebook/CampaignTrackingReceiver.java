// Stand-in for the Facebook SDK's install referrer receiver.
package com.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

	/**
	 * The stand-in tracks no campaigns, so the install referrer is not recorded.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}

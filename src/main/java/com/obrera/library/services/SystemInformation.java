/*
 * Static helpers for network state: a pass-through to SystemUtils for the current connectivity,
 * and registration of a receiver for connectivity broadcasts.
 */
package com.obrera.library.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obrera.library.services.utility.SystemUtils;

public class SystemInformation {
	private SystemInformation() {
	}

	public static boolean isOnline(Context context) {
		return SystemUtils.isOnline(context);
	}

	/**
	 * The receiver hears every change of connectivity until the activity unregisters it.
	 */
	public static BroadcastReceiver registerReceiverNetworkChange(Activity activity, BroadcastReceiver receiver) {
		activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Returns the same receiver, so the caller can keep it to unregister later.
		return receiver;
	}
}

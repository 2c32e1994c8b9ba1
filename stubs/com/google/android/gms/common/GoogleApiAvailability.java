// Stand-in for Google Play services' GoogleApiAvailability: the stand-in services are always there.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
	/** The client version these stand-ins replace. */
	public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 17000000;

	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}

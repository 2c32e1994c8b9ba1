// Stands in for the app's variant of the Google Play Licensing library (LVL) LicenseChecker (no Maven artifact).
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for the licence server: every check is refused as not licensed.
 */
public class LicenseChecker {

	/**
	 * The reason passed to dontAllow.
	 */
	private static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey, SignatureValidator signatureValidator) {
	}

	/**
	 * Answers later on the main thread, like the service's reply.
	 */
	public void checkAccess(final LicenseCheckerCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.dontAllow(NOT_LICENSED));
	}

	public void onDestroy() {
	}
}

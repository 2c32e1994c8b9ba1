// Stands in for the Google Play Licensing library (LVL) LicenseCheckerCallback (no Maven artifact).
package com.google.android.vending.licensing;

/**
 * Receives the outcome of a licence check.
 */
public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}

package com.obrera.library.services.licensing;

import android.app.Activity;

import com.google.android.vending.licensing.SignatureValidator;
import com.obrera.library.application.ApplicationConfiguration;

/**
 * Checks the app's licence. T is the running check that validate returns and destroy ends.
 */
public interface LicenseChecker<T> {
	/**
	 * Starts the check; the result arrives later through the callback.
	 */
	T validate(Activity activity, String deviceId, ApplicationConfiguration configuration, SignatureValidator signatureValidator, LicenseCheckerCallback callback);

	void destroy(T checker);
}

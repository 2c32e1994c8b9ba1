package com.obrera.library.services.licensing;

import android.app.Activity;

import com.google.android.vending.licensing.SignatureValidator;
import com.obrera.library.application.ApplicationConfiguration;

/**
 * For builds without licensing: no check runs and the callback is never called, so nothing is
 * licensed by it.
 */
public class LicenseCheckerNone implements LicenseChecker<Void> {

	@Override
	public Void validate(Activity activity, String deviceId, ApplicationConfiguration configuration, SignatureValidator signatureValidator, LicenseCheckerCallback callback) {
		return null;
	}

	@Override
	public void destroy(Void checker) {
	}
}

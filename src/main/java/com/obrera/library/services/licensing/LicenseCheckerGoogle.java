/*
 * Runs the Play licensing check for an activity and turns its outcomes into calls on the app's own
 * LicenseCheckerCallback. validate builds the library checker with a server-managed policy, the
 * configured public key and the given signature validator, starts the check and returns the
 * checker. The caller keeps that checker and later hands it to destroy. Allow becomes authorized,
 * a retry response becomes failedRetry, and any other denial or application error becomes denied
 * with an ErrorMessageException.
 */
package com.obrera.library.services.licensing;

import android.app.Activity;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.google.android.vending.licensing.SignatureValidator;
import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.services.exceptions.ErrorMessageException;

public class LicenseCheckerGoogle implements LicenseChecker<com.google.android.vending.licensing.LicenseChecker> {

    @Override
    public void destroy(com.google.android.vending.licensing.LicenseChecker licenseChecker) {
        licenseChecker.onDestroy();
    }

    @Override
    public com.google.android.vending.licensing.LicenseChecker validate(final Activity activity, final String deviceId, ApplicationConfiguration configuration, SignatureValidator signatureValidator, final LicenseCheckerCallback callback) {
        // The policy stores server responses under a key built from the fixed salt bytes, the
        // package name and deviceId.
        final com.google.android.vending.licensing.LicenseChecker checker = new com.google.android.vending.licensing.LicenseChecker(activity, new ServerManagedPolicy(activity, new AESObfuscator("LICENSE_OBFUSCATOR_SALT_PLACEHOLDER".getBytes(), activity.getPackageName(), deviceId)), configuration.getPublicKey(), signatureValidator);
        checker.checkAccess(new com.google.android.vending.licensing.LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {
                callback.authorized();
            }

            @Override
            public void dontAllow(int reason) {

                // 291 is the licensing policy's RETRY response
                if (reason == 291) {

                    // A retry response is kept apart from a denial so the caller can try again
                    // instead of treating the license as refused.
                    callback.failedRetry();

                } else {

                    callback.denied(new ErrorMessageException(R.string.error_license_was_denied, new String[]{activity.getString(R.string.app_name)}));
                }
            }

            @Override
            public void applicationError(int errorCode) {
                // Application errors pass their numeric code into the message so the exact error
                // code can be shown.
                callback.denied(new ErrorMessageException(R.string.error_license_check_failed, new String[]{String.valueOf(errorCode)}));
            }
        });

        // The checker is returned, not kept here, so the caller owns it and must pass it to
        // destroy to release it.
        return checker;
    }
}

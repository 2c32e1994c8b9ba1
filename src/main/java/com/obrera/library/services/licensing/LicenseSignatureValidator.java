/*
 * Adapts the licensing library's SignatureValidator to the app's PaymentManager. verify hands each
 * signed response and its signature, plus the device id fixed at construction, to verifyLicense
 * and returns its result.
 */
package com.obrera.library.services.licensing;

import androidx.annotation.WorkerThread;

import com.google.android.vending.licensing.SignatureValidator;
import com.obrera.library.model.payments.PaymentManager;

public class LicenseSignatureValidator implements SignatureValidator {

    private final PaymentManager paymentManager;
    private final String deviceId;

    public LicenseSignatureValidator(PaymentManager paymentManager, String deviceId) {
        this.deviceId = deviceId;
        this.paymentManager = paymentManager;
    }

    /**
     * Meant for worker threads, so verifyLicense may block; any Throwable it raises reaches the
     * licensing library.
     */
    @Override
    @WorkerThread
    public boolean verify(String signedData, String signature) throws Throwable {
        return paymentManager.verifyLicense(signedData, signature, deviceId);
    }
}

// Stands in for the app's variant of the Google Play Licensing library (LVL) SignatureValidator (no Maven artifact).
package com.google.android.vending.licensing;

/**
 * Checks the signature of a licence response.
 */
public interface SignatureValidator {
	boolean verify(String signedData, String signature) throws Throwable;
}

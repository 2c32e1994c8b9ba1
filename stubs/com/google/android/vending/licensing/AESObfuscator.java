// Stands in for the Google Play Licensing library (LVL) AESObfuscator (no Maven artifact).
package com.google.android.vending.licensing;

/**
 * Plain stand-in: the refusing checker stores no licence response to obfuscate.
 */
public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}

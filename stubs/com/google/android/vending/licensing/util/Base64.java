// Stands in for the Google Play Licensing library (LVL) util.Base64 (no Maven artifact), handing on to android.util.Base64.
package com.google.android.vending.licensing.util;

public final class Base64 {

	private Base64() {
	}

	public static byte[] decode(byte[] source) {
		return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
	}

	public static byte[] decode(String source) {
		return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
	}
}

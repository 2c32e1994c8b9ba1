// Stands in for the Google Play Licensing library (LVL) ServerManagedPolicy (no Maven artifact).
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Plain stand-in: the refusing checker consults no policy.
 */
public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}

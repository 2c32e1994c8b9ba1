// Stand-in for Google Play services' PendingResult of a call that has already finished.
package com.google.android.gms.common.api;

public final class PendingResult {

	public PendingResult() {
	}

	public void await() {
	}
}

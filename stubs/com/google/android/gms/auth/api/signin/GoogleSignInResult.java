// Stand-in for Google Play services' GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {

	private final GoogleSignInAccount account;

	GoogleSignInResult(GoogleSignInAccount account) {
		this.account = account;
	}

	/**
	 * Here success means only that an account is present.
	 */
	public boolean isSuccess() {
		return account != null;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}
}

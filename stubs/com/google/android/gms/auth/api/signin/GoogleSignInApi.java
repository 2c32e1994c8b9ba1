// Stand-in for Google Play services' GoogleSignInApi: plays Google's part for one local account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.UUID;

/**
 * The sign-in intent stands for the provider's screen: handed back as the result data, it signs
 * in the local account; a result without it (a cancel) is a failed sign-in.
 */
public final class GoogleSignInApi {

	static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stand_in.SIGN_IN";
	static final String LOCAL_ID = "100000000000000000001";
	static final String LOCAL_EMAIL = "user@localhost";
	static final String LOCAL_NAME = "Local User";

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(ACTION_SIGN_IN);
	}

	/**
	 * Each sign-in gets a new id token.
	 */
	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null || !ACTION_SIGN_IN.equals(data.getAction())) {
			return new GoogleSignInResult(null);
		}
		return new GoogleSignInResult(new GoogleSignInAccount(LOCAL_ID, UUID.randomUUID().toString(), LOCAL_EMAIL, LOCAL_NAME));
	}

	/**
	 * The stand-in keeps no signed-in account, so there is nothing to clear.
	 */
	public PendingResult signOut(GoogleApiClient client) {
		return new PendingResult();
	}
}

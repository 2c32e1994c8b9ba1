// Stand-in for Google Play services' GoogleSignInOptions.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

	private GoogleSignInOptions() {
	}

	/**
	 * The local account always answers with its id, id token, e-mail and name, so the requests
	 * are taken as given.
	 */
	public static final class Builder {

		public Builder(GoogleSignInOptions options) {
		}

		public Builder requestScopes(Scope scope, Scope... scopes) {
			return this;
		}

		public Builder requestIdToken(String serverClientId) {
			return this;
		}

		public Builder requestId() {
			return this;
		}

		public Builder requestEmail() {
			return this;
		}

		public Builder requestProfile() {
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}

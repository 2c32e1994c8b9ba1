// Stand-in for the Facebook SDK's LoginResult.
package com.facebook.login;

public final class LoginResult {

	LoginResult() {
	}
}

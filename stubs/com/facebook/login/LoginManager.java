// Stand-in for the Facebook SDK's LoginManager: plays Facebook's part for one local account.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

/**
 * Login starts the provider's screen for a result; a result of RESULT_OK carrying the login intent
 * back signs in the local account with the permissions asked for, any other result cancels.
 */
public final class LoginManager {

	static final int REQUEST_CODE = 0x0fb1;
	static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
	static final String EXTRA_PERMISSIONS = "permissions";
	static final String LOCAL_USER_ID = "1000000000000001";

	private static final LoginManager instance = new LoginManager();

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return instance;
	}

	/**
	 * Every behaviour starts the same login.
	 */
	public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
		return this;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
			if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra(EXTRA_PERMISSIONS)) {
				callback.onCancel();
				return true;
			}
			final AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), LOCAL_USER_ID,
					new HashSet<>(data.getStringArrayListExtra(EXTRA_PERMISSIONS)));
			AccessToken.setCurrentAccessToken(accessToken);
			callback.onSuccess(new LoginResult());
			return true;
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent(ACTION_LOGIN)
				.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions)), REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}

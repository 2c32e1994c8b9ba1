// Stand-in for the VK SDK's VKSdk: plays VK's part for one local account.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import java.util.UUID;

/**
 * Login starts the provider's screen for a result; a result of RESULT_OK carrying the login intent
 * back signs in the local account, any other result is a cancel.
 */
public final class VKSdk {

	static final int REQUEST_CODE = 0x0a71;
	static final String ACTION_LOGIN = "com.vk.sdk.stand_in.LOGIN";
	static final String LOCAL_USER_ID = "100000001";

	private VKSdk() {
	}

	public static void customInitialize(Context context, int appId, String apiVersion) {
	}

	public static void login(Activity activity, String... scope) {
		activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
	}

	/**
	 * The stand-in keeps no session, so there is nothing to end.
	 */
	public static void logout() {
	}

	/**
	 * Returns false for results of other request codes, which are left alone.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
		if (requestCode != REQUEST_CODE) {
			return false;
		}
		if (resultCode != Activity.RESULT_OK || data == null || !ACTION_LOGIN.equals(data.getAction())) {
			callback.onError(new VKError());
			return true;
		}
		callback.onResult(new VKAccessToken(UUID.randomUUID().toString(), LOCAL_USER_ID));
		return true;
	}
}

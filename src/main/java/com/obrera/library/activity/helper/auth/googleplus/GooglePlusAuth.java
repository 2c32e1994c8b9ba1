/*
 * Defines the sign-in contract shared by the two Google sign-in variants and the profile lookup
 * they both finish with. A subclass runs its own authorization flow inside signIn. Once it holds
 * an access token and an ID token, it calls load, either directly or through loadBackground, to
 * fetch the user's id and name.
 */
package com.obrera.library.activity.helper.auth.googleplus;

import android.app.Activity;
import android.content.Intent;

import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import rx.Observable;

public abstract class GooglePlusAuth {
	/**
	 * Returns null on any failure, because the broad catch swallows everything. That includes
	 * network and JSON errors, and a missing "sub" or "name" field, where getString throws.
	 */
	static GooglePlusAuthResult load(final String accessToken, final String idToken) {
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			connection = SystemUtils.openConnectionData("https://www.googleapis.com/oauth2/v3/userinfo?access_token=" + accessToken);
			input = connection.getInputStream();
			final JSONObject json = new JSONObject(IOUtils.toString(input, Charset.defaultCharset()));

			final String id = json.getString("sub");

			if (id != null) {
				return new GooglePlusAuthResult(id, json.getString("name"), idToken);
			}
		} catch (final Throwable t) {
			// any failure results in null
		} finally {
			// Runs on success and on failure alike, so the stream and the connection are released
			// even when the method returns early.
			IOUtils.closeQuietly(input);
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}

	/**
	 * Wraps load in RxUtils.background. The emitted value may be null, and callers must treat null
	 * as a failed lookup.
	 */
	static Observable<GooglePlusAuthResult> loadBackground(final String accessToken, final String idToken) {
		return RxUtils.background(subscriber -> {

			subscriber.onNext(load(accessToken, idToken));
			subscriber.onCompleted();

		});
	}

	public abstract Observable<GooglePlusAuthResult> signIn(final Activity activity);

	public abstract void onActivityResult(final int requestCode, final int resultCode, final Intent data);

	public void onResume() {}

	public void onPause() {}
}

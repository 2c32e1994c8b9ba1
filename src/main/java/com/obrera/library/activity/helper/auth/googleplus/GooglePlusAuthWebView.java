/*
 * Signs in by loading Google's implicit-flow authorization page in a WebView inside a dialog. The
 * flow watches each page start for tokens or an error in the redirect URL. signIn replaces any
 * active Client with a new one, and that Client shows the dialog as soon as it is constructed.
 * When both tokens appear, load runs in the background. Each Client reports exactly once, through
 * finished, and on the way clears itself from clientActive.
 */
package com.obrera.library.activity.helper.auth.googleplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.obrera.library.R;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;

import java.util.Arrays;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;

@Deprecated
public class GooglePlusAuthWebView extends GooglePlusAuth {
	private final Object lock = new Object();
	/**
	 * Holds the one sign-in in progress for this instance, and is guarded by lock.
	 */
	private Client clientActive = null;

	/**
	 * Builds an authorization URL asking for id_token and token in the redirect. The nonce makes
	 * each URL unique by using the current time in milliseconds.
	 */
	private String createUri(final String clientId, final String redirectUrl) {
		return new GoogleAuthorizationCodeFlow.Builder(new NetHttpTransport(), new JacksonFactory(), clientId, null, Arrays.asList("email", "profile", "openid")).build()
			.newAuthorizationUrl()
			.setRedirectUri(redirectUrl)
			.setAccessType("online")
			.setResponseTypes(Arrays.asList("id_token", "token"))
			.set("nonce", "android_id_" + new Date().getTime())
			.toString();
	}

	public Observable<GooglePlusAuthResult> signIn(final Activity activity) {
		return Observable.<GooglePlusAuthResult>create((subscriber) -> {
			synchronized (lock) {
				if(clientActive != null) {
					// An earlier dialog still open is closed with a "Sign in canceled" error
					// before the new one takes its place.
					clientActive.finished("Sign in canceled");
				}
				clientActive = new Client(activity, this, subscriber, createUri(
					activity.getString(R.string.google_web_client_id),
					"https://app.example/oauth2callback"
				));
			}
		})
		.subscribeOn(RxSchedulers.mainThread)
		.observeOn(RxSchedulers.mainThread);
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) { }

	private static class Client extends WebViewClient {
		private final Object lock = new Object();
		private final GooglePlusAuthWebView auth;
		private final Subscriber<? super GooglePlusAuthResult> subscriber;
		private final Dialog dialog;

		private boolean finished = false;
		private GooglePlusAuthResult tokens = null;

		/**
		 * The first call wins. dismiss fires the dialog's dismiss listener, which calls back in
		 * here and returns at once because the flag is already set. The error text is used only
		 * when no tokens were stored.
		 */
		private void finished(final String error) {
			synchronized (lock) {
				if(finished) {
					return;
				}
				finished = true;
			}
			dialog.dismiss();
			synchronized (auth.lock) {
				if(this == auth.clientActive) {
					auth.clientActive = null;
				}
			}
			if(tokens == null) {
				subscriber.onError(new Exception(error));
			} else {
				subscriber.onNext(tokens);
				subscriber.onCompleted();
			}
		}

		/**
		 * Looks first in the query. If the value is not there, it rebuilds the fragment as a
		 * query. For example, a fragment "access_token=a&id_token=b" becomes
		 * "host?access_token=a&id_token=b" and yields "a". Returns null when the name does not
		 * appear in the URL at all.
		 */
		private String getUriParameter(final String uri, final String parameter) {
			if(uri.contains(parameter + "=")) {
				final Uri url = Uri.parse(uri);
				String result = null;
				try {
					result = url.getQueryParameter(parameter);
				} catch (final Throwable ignored) { }
				if(result == null) {
					// parameters may be in the fragment instead of the query
					try {
						result = Uri.parse(url.getHost() + "?" + url.getFragment()).getQueryParameter(parameter);
					} catch (final Throwable ignored) { }
				}
				return result;
			}
			return null;
		}

		private void setupDialog(final String authUri) {
			// Window features must be requested before setContentView, so this order is required.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Closing the dialog by hand ends the sign-in with "Sign in dismissed".
			dialog.setOnDismissListener(dialog -> finished("Sign in dismissed"));
			dialog.setContentView(R.layout.dialog_google_plus_auth);
			setupWebView().loadUrl(authUri);
			dialog.show();
		}

		@SuppressLint("SetJavaScriptEnabled")
		private WebView setupWebView() {
			final WebView web = (WebView) dialog.findViewById(R.id.webview);

			web.getSettings().setJavaScriptEnabled(true);
			// Registering this client routes the page callbacks below through the token checks.
			web.setWebViewClient(this);

			return web;
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			dialog.findViewById(R.id.loading_label).setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageStarted(final WebView view, final String uri, final Bitmap favicon) {
			super.onPageStarted(view, uri, favicon);

			// Any URL carrying an error value fails the sign-in. Otherwise, a URL mentioning
			// either token starts token extraction.
			if(getUriParameter(uri, "error") != null) {
				finished("Sign in error");
			} else if (uri.contains("id_token=") || uri.contains("access_token=")) {
				// Checking the flag under the lock stops a second redirect from starting another
				// lookup after the result is settled.
				synchronized (lock) {
					if(finished) {
						return;
					}
					final String idToken = getUriParameter(uri, "id_token");
					final String accsessToken = getUriParameter(uri, "access_token");

					if(idToken == null || accsessToken == null) {
						finished("Sign in is missing token");
					} else {
						RxUtils.background(subscriber -> {
							final GooglePlusAuthResult result = GooglePlusAuth.load(accsessToken, idToken);

							if (result != null) {
								tokens = result;
							}

							subscriber.onCompleted();
							// Called even on success. When tokens were set just above, finished
							// emits them and this message goes unused.
							finished("Sign in is missing data");
						}).subscribe(new RxSubscriberSafe<>());
					}
				}
			}
		}

		private Client(final Activity activity, final GooglePlusAuthWebView auth, final Subscriber<? super GooglePlusAuthResult> subscriber, final String uri) {
			this.auth = auth;
			this.subscriber = subscriber;
			this.dialog = new Dialog(activity);
			// The dialog is built and shown during construction, so the WebView is already loading
			// before signIn stores this Client.
			setupDialog(uri);
		}
	}


}

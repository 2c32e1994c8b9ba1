/*
 * Signs in through AppAuth with the authorization-code flow. The flow passes through several
 * steps. signIn stores the pending AuthRequest in a static field and launches the authorization
 * request. The redirect reaches GooglePlusAppAuthResponse, which hands its Intent to onResponse.
 * The host's onResume then makes the stored request parse that Intent, exchange the code for
 * tokens, look up the profile, and emit the outcome to the original subscriber. All access to the
 * static request goes through one shared lock.
 */
package com.obrera.library.activity.helper.auth.googleplus;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.obrera.library.R;
import com.obrera.library.activity.GooglePlusAppAuthResponse;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

import rx.Observable;
import rx.Subscriber;

public class GooglePlusAuthAppAuth extends GooglePlusAuth {
	/**
	 * The lock is static because the pending request is static and onResponse reaches it without
	 * any instance.
	 */
	private static final Object lock = new Object();

	private static AuthRequest request;

	/**
	 * These are the authorization and token endpoints used for every request this instance builds.
	 */
	private final AuthorizationServiceConfiguration configuration = new AuthorizationServiceConfiguration(
		Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"),
		Uri.parse("https://www.googleapis.com/oauth2/v4/token")
	);

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) { }

	@Override
	public void onResume() {
		synchronized (lock) {
			if(GooglePlusAuthAppAuth.request != null) {
				GooglePlusAuthAppAuth.request.onResume();
			}
		}
	}

	public Observable<GooglePlusAuthResult> signIn(final Activity activity) {
		return Observable.<GooglePlusAuthResult>create(subscriber -> {
			synchronized (lock) {
				// Starting a new sign-in fails any pending one with "Authorization canceled".
				// finish takes the same lock again, which is allowed because Java monitors are
				// reentrant.
				if(request != null) {
					request.finish(null, new Exception("Authorization canceled"));
				}
				request = new AuthRequest(activity, subscriber);
			}

			final AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(configuration,
				activity.getString(R.string.google_app_auth_client_id),
				"code",
				Uri.parse(activity.getPackageName() + ":/oauth2redirect")
			);
			builder.setScopes("email", "profile");

			final Intent redirectIntent = new Intent(activity, GooglePlusAppAuthResponse.class);
			// The completed and canceled PendingIntents both open the same response activity, so
			// success and cancellation are told apart only by the contents of the returned Intent.
			final PendingIntent completedIntent = PendingIntent.getActivity(activity, 7, redirectIntent, 0);
			final PendingIntent canceledIntent = PendingIntent.getActivity(activity, 7, redirectIntent, 0);

			request.service.performAuthorizationRequest(builder.build(), completedIntent, canceledIntent);
		})
		.subscribeOn(RxSchedulers.mainThread)
		.observeOn(RxSchedulers.mainThread);
	}

	/**
	 * Stores the redirect Intent for the pending request and closes the response activity. Nothing
	 * is processed until onResume runs.
	 */
	public static void onResponse(final GooglePlusAppAuthResponse response, final Intent data) {
		synchronized (lock) {
			if(request != null) {
				request.setResult(data);
			}
		}
		response.finish();
	}

	private static class AuthRequest {
		private final AuthorizationService service;
		private final Subscriber<? super GooglePlusAuthResult> subscriber;

		private Intent result = null;
		private boolean disposed = false;

		/**
		 * Idempotent through the disposed flag, so only the first call reaches the subscriber.
		 * Passing a null auth with no error gives "Could not load auth result", which is what
		 * happens when the profile lookup returns null.
		 */
		private void finish(final GooglePlusAuthResult auth, final Throwable t) {
			synchronized (lock) {
				if(disposed) {
					return;
				}
				disposed = true;
				service.dispose();
				if(t != null) {
					subscriber.onError(t);
				} else if(auth == null) {
					subscriber.onError(new Exception("Could not load auth result"));
				} else {
					subscriber.onNext(auth);
					subscriber.onCompleted();
				}
				// The static slot is cleared only if it still points here. That way a request
				// replaced by a newer signIn cannot wipe out its successor.
				if(request == this) {
					request = null;
				}
			}
		}

		/**
		 * Parses the stored result Intent. If it holds an authorization response, the code is
		 * exchanged for tokens and the profile is loaded. Otherwise the request fails with the
		 * AuthorizationException or a generic error.
		 */
		private void onResume() {
			RxUtils.background(subscriber -> {

				// Inside this lambda, subscriber names the background job's own subscriber, not
				// the field that receives the sign-in result.
				try {
					final AuthorizationResponse response = AuthorizationResponse.fromIntent(result);
					final AuthorizationException e = AuthorizationException.fromIntent(result);
					final AuthState state = new AuthState(response, e);

					if(response != null) {
						service.performTokenRequest(response.createTokenExchangeRequest(), (tokenResponse, tokenError) -> {
							state.update(tokenResponse, tokenError);

							if(tokenResponse != null) {
								loadBackground(state.getAccessToken(), state.getIdToken())
									.subscribe(data -> finish(data, null), t -> finish(null, t));
							} else {
								finish(null, tokenError);
							}
						});
					} else {
						finish(null, e == null ? new Exception("Empty auth result or no service") : e);
					}
				} catch (final Throwable e) {
					try {
						finish(null, e);
					} catch (final Throwable finishError) {
						// If reporting the error itself throws, the background job is still
						// completed before the error is rethrown.
						subscriber.onCompleted();
						throw finishError;
					}
				}

				subscriber.onCompleted();

			}).subscribe(new RxSubscriberSafe<>());
		}

		/**
		 * The Intent is only stored here, and onResume reads it later.
		 */
		private void setResult(final Intent result) {
			this.result = result;
		}

		private AuthRequest(final Activity activity, final Subscriber<? super GooglePlusAuthResult> subscriber) {
			this.service = new AuthorizationService(activity);
			this.subscriber = subscriber;
		}
	}
}

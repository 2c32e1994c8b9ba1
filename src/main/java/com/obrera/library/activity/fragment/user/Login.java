/*
 * Sign-in screen built on the shared Authentication layout. onCreateView adds a password-reminder
 * link and a secondary button that signs out when a user is signed in, or opens sign-up otherwise;
 * each request keeps this screen as the previous one. submit validates, records the attempt, shows
 * progress and calls UserManager.login. The result comes on the main thread, and each failure type
 * is mapped to its own message.
 */
package com.obrera.library.activity.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;

import javax.inject.Inject;

/**
 * Sign-in with e-mail and password. It leads to the password reminder and to sign-up, or, for a
 * signed-in user, signs out.
 */
public class Login extends Authentication {

	@Inject
	protected MenuManager menuManager;
	@Inject
	protected StatisticsManager statisticsManager;
	@Inject
	protected MessageManager messageManager;

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = setup(inflater, container, R.string.sign_in, R.string.sign_in_description, R.string.sign_in_with);

		setupButtonRemind(view, R.string.sign_in_forgot_password, v -> {
			// The event is recorded before navigation.
			StatisticsEventAuthentication.INSTANCE.authenticationForgotPassword();
			new ContentRequestBuilder(LoginRemind.class, null).setPreviousActive(menuManager).request();
		});

		// Decided once when the view is built; the button does not change if the sign-in state
		// changes while this screen is shown.
		if (userManager.getIsLoggedIn()) {
			setupButtonSecondary(view, R.string.sign_out, v -> signOut());
		} else {
			setupButtonSecondary(view, R.string.sign_up_create_account, v -> {
				StatisticsEventAuthentication.INSTANCE.authentication(StatisticsEventAuthentication.Form.sign_up, StatisticsEventAuthentication.Source.sign_in);
				new ContentRequestBuilder(SignUp.class, createArguments(StatisticsEventAuthentication.Source.sign_in)).setPreviousActive(menuManager).request();
			});
		}

		// The submit button starts disabled.
		setButtonSubmitEnabled(false);
		return view;
	}

	@Override
	protected void submit() {
		// Invalid input stops here, with nothing recorded or sent.
		if (!validate()) {
			return;
		}
		track(StatisticsEvent.Factory.FormState.submit);
		showProgress(getString(R.string.signing_in));

		// The e-mail is trimmed; the password is passed exactly as typed.
		userManager.login(getInputEmail().getText().toString().trim(), getInputPassword().getText().toString())
				.observeOn(RxSchedulers.mainThread)
				.subscribe(new RxSubscriberSafe<User>() {
					@Override
					public void onNext(User user) {
						// UserManager opens the projects once the user is in.
						track(StatisticsEvent.Factory.FormState.success);
					}

					@Override
					public void onErrorSafe(Throwable e) {
						// Progress is hidden only on failure. Wrong credentials and too many
						// attempts each get their own message, and any other failure is reported
						// as a network error.
						hideProgress();
						track(StatisticsEvent.Factory.FormState.error);
						messageManager.queue(
								e instanceof UserManager.UserSignInFailed ? new ErrorMessageException(R.string.error_sign_in_invalid) :
								e instanceof UserManager.UserSignInTooOften ? new ErrorMessageException(R.string.error_sign_in_too_often) :
								ErrorMessageException.createNetworkException());
					}
				});
	}

	private void signOut() {
		// Progress is hidden only in onErrorSafe.
		showProgress(getString(R.string.signing_out));
		userManager.logout()
				.observeOn(RxSchedulers.mainThread)
				.subscribe(new RxSubscriberSafe<Void>() {
					@Override
					public void onCompleted() {
						StatisticsEventAuthentication.INSTANCE.authenticationSignOut(StatisticsEvent.Factory.FormState.success, null);
					}

					@Override
					public void onErrorSafe(Throwable e) {
						hideProgress();
						StatisticsEventAuthentication.INSTANCE.authenticationSignOut(StatisticsEvent.Factory.FormState.error, StatisticsEvent.Factory.FormError.other);
						// The error itself is queued, unlike sign-in, which maps errors to fixed
						// messages.
						messageManager.queue(e);
					}
				});
	}
}

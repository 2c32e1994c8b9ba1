/*
 * Sign-up screen built on Authentication's shared layout. submit checks the form, records the
 * submit, shows progress and calls UserManager.signUp, whose result comes back on the main thread.
 * Each outcome is recorded as a form-state statistics event. A secondary button switches to the
 * Login screen and records that switch.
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
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;

import javax.inject.Inject;

/**
 * Creates an account with e-mail and password; the device's projects move to it.
 */
public class SignUp extends Authentication {

	@Inject
	protected MenuManager menuManager;
	@Inject
	protected MessageManager messageManager;

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		// The two @Inject fields below stay null until the component fills them here.
		component.inject(this);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = setup(inflater, container, R.string.sign_up, R.string.sign_up_description, R.string.sign_up_with);

		// The switch to Login is recorded with sign_up as its source, and that source is also
		// passed in the arguments. menuManager is handed to the builder so the request can keep
		// the active screen as its previous one, which HelperFragment's back handling goes to.
		setupButtonSecondary(view, R.string.sign_up_have_account, v -> {
			StatisticsEventAuthentication.INSTANCE.authentication(StatisticsEventAuthentication.Form.sign_in, StatisticsEventAuthentication.Source.sign_up);
			new ContentRequestBuilder(Login.class, createArguments(StatisticsEventAuthentication.Source.sign_up)).setPreviousActive(menuManager).request();
		});

		setButtonSubmitEnabled(false);
		return view;
	}

	@Override
	protected void submit() {
		// An invalid form returns before anything is tracked or shown, so the submit event counts
		// only forms that passed validation.
		if (!validate()) {
			return;
		}
		track(StatisticsEvent.Factory.FormState.submit);
		showProgress(getString(R.string.signing_up));

		// The e-mail loses surrounding spaces but the password is sent exactly as typed, so spaces
		// in it are kept. Results are moved to the main thread because both callbacks touch the
		// screen's views.
		userManager.signUp(getInputEmail().getText().toString().trim(), getInputPassword().getText().toString())
				.observeOn(RxSchedulers.mainThread)
				.subscribe(new RxSubscriberSafe<User>() {
					// Progress is left showing on success; only the error path hides it.
					@Override
					public void onNext(User user) {
						// UserManager opens the projects once the account exists.
						track(StatisticsEvent.Factory.FormState.success);
					}

					@Override
					public void onErrorSafe(Throwable e) {
						// Progress is hidden first so the form can be used again, and the error is
						// handed to the message queue rather than shown by this screen.
						hideProgress();
						track(StatisticsEvent.Factory.FormState.error);
						messageManager.queue(e);
					}
				});
	}
}

/*
 * Password-reminder form with one e-mail field. The field revalidates through validate, which
 * enables the submit button only for a non-empty, well-formed address. submit sends the trimmed
 * address through UserManager.remind while a preloader covers the form. On success it confirms
 * with the address and goes back to the request that opened this screen, if one is known.
 * Statistics record each submit, success and failure.
 */
package com.obrera.library.activity.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.services.Validator;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.preloader.PreloaderContainer;

import javax.inject.Inject;

/**
 * Asks the server to send a password reminder to an e-mail address, then returns to the screen it
 * was opened from.
 */
public class LoginRemind extends FragmentController implements HasUiState {

	@Inject
	protected UserManager userManager;
	@Inject
	protected MenuManager menuManager;
	@Inject
	protected MessageManager messageManager;

	/**
	 * Created with the fragment and bound to a view with set before each show or hide.
	 */
	private final PreloaderContainer preloader = new PreloaderContainer();
	private EditTextWithValidator inputEmail = null;
	private View buttonSubmit = null;

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}

	@Override
	public UiState getUiState(Context context) {
		return new UiState(context, UiState.DrawerState.CloseLocked);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_login_remind, container, false);
		// Hidden at first so the form can be used.
		preloader.set(view).hide();
		// setValidated makes the field run validate when it is checked, which keeps the button in
		// step with the input.
		inputEmail = ((EditTextWithValidator) view.findViewById(R.id.email)).setValidated(this::validate);
		buttonSubmit = view.findViewById(R.id.button_submit);
		buttonSubmit.setOnClickListener(v -> submit());
		// Disabled until the first valid address.
		buttonSubmit.setEnabled(false);
		return view;
	}

	private boolean validate() {
		// Both checks must pass; the field's error flag is set to the opposite of the result.
		final boolean valid = Validator.INSTANCE.required(inputEmail) && Validator.INSTANCE.email(inputEmail);
		inputEmail.setError(!valid);
		buttonSubmit.setEnabled(valid);
		return valid;
	}

	private void submit() {
		// Checked again at submit time, so a click never sends an invalid address.
		if (!validate()) {
			return;
		}
		// Trimmed once and kept, so the success message shows the address that was sent.
		final String email = inputEmail.getText().toString().trim();
		StatisticsEventAuthentication.INSTANCE.authenticationForgotPasswordSubmit(StatisticsEvent.Factory.FormState.submit, null);
		preloader.set(getView()).show(getString(R.string.sending_reminder), false);

		userManager.remind(email)
				.observeOn(RxSchedulers.mainThread)
				.subscribe(new RxSubscriberSafe<Void>() {
					@Override
					public void onCompleted() {
						StatisticsEventAuthentication.INSTANCE.authenticationForgotPasswordSubmit(StatisticsEvent.Factory.FormState.success, null);
						preloader.set(getView()).hide();
						messageManager.queue(R.string.reminder_sent, email);
						// The active event is this screen's request. Its previous request, set by
						// the screen that opened it, is requested again to go back; without one
						// the user stays on this form.
						final ContentRequest previous = menuManager.getActiveEvent().getPrevious();
						if (previous != null) {
							ContentRequest.requested.setValue(previous);
						}
					}

					@Override
					public void onErrorSafe(Throwable e) {
						StatisticsEventAuthentication.INSTANCE.authenticationForgotPasswordSubmit(StatisticsEvent.Factory.FormState.error, StatisticsEvent.Factory.FormError.other);
						// The form stays open on failure, so the address can be corrected and sent
						// again.
						preloader.set(getView()).hide();
						messageManager.queue(e);
					}
				});
	}
}

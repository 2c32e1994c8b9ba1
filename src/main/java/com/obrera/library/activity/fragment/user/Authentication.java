/*
 * Abstract base for the e-mail sign-in and sign-up form fragments. A subclass builds its view
 * through setup, which inflates the shared layout, makes this fragment the validator of both
 * inputs, and routes the submit button and the keyboard Done action to the subclass's submit.
 * onActivityCreated registers a single observer for external authentication events and stores any
 * purchase to make after login. The observer's handler drives the preloader, queues error messages
 * and records statistics. track records the statistics for the e-mail path.
 */
package com.obrera.library.activity.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.Validator;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.preloader.PreloaderContainer;
import com.obrera.library.widget.preloader.PreloaderViewAdapter;

import javax.inject.Inject;

public abstract class Authentication extends FragmentController implements EditTextWithValidator.Validated, HasUiState {

    /**
     * Key written by createArguments with a Source constant's name and read back in track through
     * Source.valueOf, so the stored string must stay an exact constant name.
     */
    public static final String ARGUMENT_SOURCE = "source";
    /**
     * Key holding a ProductSkuType name. onActivityCreated resolves it with getByName and hands
     * the result to userManager.setAfterLoginPurchase.
     */
    public static final String ARGUMENT_AFTER_LOGIN = "afterLoginPurchaseType";

    @Inject protected UserManager userManager;
    @Inject protected MessageManager messageManager;

    /**
     * Both inputs stay null until setup runs, and the getters return them as they are, so validate
     * must not run before setup.
     */
    private Button buttonSubmit = null;
    private EditTextWithValidator inputPassword = null, inputEmail = null;
    /**
     * A single container is reused for every view; each use first rebinds it to the current view
     * with set.
     */
    private PreloaderContainer preloader = new PreloaderContainer();
    /**
     * Prevents a second observer from being registered if onActivityCreated runs again on the same
     * instance.
     */
    private boolean authExternalObserved = false;

    /**
     * Handles each event in three steps. The preloader shows for Login and Success and hides for
     * any other type. Error and ErrorNetwork queue a message. Then, except for Logout, a
     * statistics event is sent. For example, ErrorNetwork hides the preloader, queues the network
     * error and records state error with error network.
     */
    private void onAuthExternal(Events.AuthExternal event) {
        final PreloaderViewAdapter preloader = this.preloader.set(getView());
        // The form is decided by runtime type: a SignUp instance reports sign_up, and any other
        // subclass reports sign_in.
        final StatisticsEventAuthentication.Form formSignIn = this instanceof SignUp ? StatisticsEventAuthentication.Form.sign_up : StatisticsEventAuthentication.Form.sign_in;

        if (event.type == Events.AuthExternal.Type.Login || event.type == Events.AuthExternal.Type.Success) {
            preloader.show(getString(R.string.signing_in), false);
        } else {
            preloader.hide();
        }

        if (event.type == Events.AuthExternal.Type.Error) {
            messageManager.queue(new ErrorMessageException(R.string.error_login_failed));
        } else if (event.type == Events.AuthExternal.Type.ErrorNetwork) {
            messageManager.queue(ErrorMessageException.createNetworkException());
        }

        if (event.type == Events.AuthExternal.Type.Logout) return;

        StatisticsEvent.Factory.FormState state;
        StatisticsEvent.Factory.FormError error = null;

        if (event.type == Events.AuthExternal.Type.Login) {
            state = StatisticsEvent.Factory.FormState.submit;
        } else if (event.type == Events.AuthExternal.Type.Success) {
            state = StatisticsEvent.Factory.FormState.success;
        } else {
            // Any type other than Login, Success and Logout lands here and counts as an error.
            // Only ErrorNetwork is tagged network; every other type is tagged other.
            if (event.type == Events.AuthExternal.Type.ErrorNetwork) {
                error = StatisticsEvent.Factory.FormError.network;
            } else {
                error = StatisticsEvent.Factory.FormError.other;
            }
            state = StatisticsEvent.Factory.FormState.error;
        }

        // The method comes from the event's service, unlike track, which always reports email.
        StatisticsEventAuthentication.INSTANCE.authenticationSubmit(formSignIn, state, error, event.getService().getMethod(), userManager.hasNeverAuthenticated(), false);
    }

    /**
     * The layout must contain buttonResId; otherwise findViewById returns null and setText throws.
     */
    private Button setupButton(View view, int buttonResId, int textResId, View.OnClickListener listener) {
        Button button = view.findViewById(buttonResId);
        button.setText(textResId);
        button.setOnClickListener(listener);
        return button;
    }

    public EditTextWithValidator getInputEmail() {
        return inputEmail;
    }

    protected EditTextWithValidator getInputPassword() {
        return inputPassword;
    }

    /**
     * Copies the current arguments rather than altering them, so keys such as ARGUMENT_AFTER_LOGIN
     * carry over while source is set or replaced.
     */
    protected Bundle createArguments(StatisticsEventAuthentication.Source source) {
        Bundle param = getArguments();
        Bundle result = param == null ? new Bundle() : new Bundle(param);
        result.putString(ARGUMENT_SOURCE, source.name());
        return result;
    }

    @Override
    public UiState getUiState(Context context) {
        return new UiState(context, UiState.DrawerState.CloseLocked);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!authExternalObserved) {
            Events.authExternal.observe(this, this::onAuthExternal);
            authExternalObserved = true;
        }

        final Bundle params = getArguments();

        ProductSkuType skuAfterLogin = null;

        // With no arguments or no such key, skuAfterLogin stays null, and null is what is passed
        // on.
        if (params != null && params.containsKey(ARGUMENT_AFTER_LOGIN)) {
            skuAfterLogin = ProductSkuType.getByName(params.getString(ARGUMENT_AFTER_LOGIN));
        }

        userManager.setAfterLoginPurchase(skuAfterLogin);
    }

    /**
     * Invoked both by the submit button and by the password field's Done key, each wired in setup.
     */
    protected abstract void submit();

    /**
     * A valid e-mail and a password are needed.
     */
    @Override
    public boolean validate() {
        // The email must be both present and well formed; && skips the format check when the field
        // is empty.
        final boolean emailValid = Validator.INSTANCE.required(getInputEmail()) && Validator.INSTANCE.email(getInputEmail());
        final boolean passwordValid = Validator.INSTANCE.required(getInputPassword());
        // Both error flags are always set, so a field that has become valid clears its error. For
        // example, an empty email with a filled password marks only the email, disables the button
        // and returns false.
        getInputEmail().setError(!emailValid);
        getInputPassword().setError(!passwordValid);
        setButtonSubmitEnabled(emailValid && passwordValid);
        return emailValid && passwordValid;
    }

    protected void hideProgress() {
        preloader.set(getView()).hide();
    }

    protected void showProgress(String message) {
        preloader.set(getView()).show(message, false);
    }

    protected void setButtonSubmitEnabled(boolean enabled) {
        if (buttonSubmit != null) {
            buttonSubmit.setEnabled(enabled);
        }
    }

    /**
     * The three int arguments are string resource ids for the submit label, the description and
     * the title. The preloader starts hidden, and the inputs and submit button exist only after
     * this returns.
     */
    protected View setup(LayoutInflater inflater, ViewGroup container, int submitButtonText, int descriptionText, int titleText) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        ((TextView) view.findViewById(R.id.description)).setText(descriptionText);
        ((TextView) view.findViewById(R.id.title_sign_in_with)).setText(titleText);

        SpanUtils.setHtmlWithLinks(
                getActivity(),
                (TextView) view.findViewById(R.id.message_privacy),
                R.string.login_privacy_message,
                true
        );

        preloader.set(view).hide();

        // setValidated links the field to this fragment's validate, and its return value is kept
        // as inputEmail.
        inputEmail = ((EditTextWithValidator) view.findViewById(R.id.email)).setValidated(this);

        buttonSubmit = setupButton(view, R.id.button_submit, submitButtonText, v -> submit());

        inputPassword = ((EditTextWithValidator) view.findViewById(R.id.password)).setValidated(this);
        // Returning false leaves the action unconsumed, so the system's default handling of the
        // key still runs after submit.
        inputPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) submit();
            return false;
        });

        // These flags keep the keyboard from switching to full-screen extract mode, for example in
        // landscape.
        inputPassword.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        inputEmail.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        return view;
    }

    protected void setupButtonSecondary(View view, int textResId, View.OnClickListener listener) {
        setupButton(view, R.id.button_secondary, textResId, listener);
    }

    protected void setupButtonRemind(View view, int textResId, View.OnClickListener listener) {
        setupButton(view, R.id.button_remind, textResId, listener);
        // The remind container is switched to visible here; secondary buttons need no such step.
        view.findViewById(R.id.button_remind_container).setVisibility(View.VISIBLE);
    }

    /**
     * Records the e-mail form state. A successful sign-up also logs authenticationSignUpNew, with
     * the source stored by createArguments or null when none was stored, and isRepeat always
     * false.
     */
    protected void track(StatisticsEvent.Factory.FormState state) {
        final boolean isSignUp = this instanceof SignUp;

        StatisticsEventAuthentication.INSTANCE.authenticationSubmit(isSignUp ? StatisticsEventAuthentication.Form.sign_up : StatisticsEventAuthentication.Form.sign_in, state, null, StatisticsEventAuthentication.Method.email, userManager.hasNeverAuthenticated(), false);

        if (isSignUp && state == StatisticsEvent.Factory.FormState.success) {
            boolean isRepeat = false;

            StatisticsEventAuthentication.Source source = null;

            Bundle params = getArguments();

            if (params != null && params.containsKey(ARGUMENT_SOURCE)) {
                // valueOf throws IllegalArgumentException if the stored string is not a Source
                // name. createArguments stores name(), which always round-trips.
                source = StatisticsEventAuthentication.Source.valueOf(params.getString(ARGUMENT_SOURCE));
            }

            StatisticsEventAuthentication.INSTANCE.authenticationSignUpNew(source, isRepeat);
        }
    }

}

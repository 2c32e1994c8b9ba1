/*
 * Base for input forms: it wires edit texts and a submit button so that the Done key (when valid)
 * or a click starts a submission. During submission a preloader is shown, the subclass's submit()
 * Observable runs after a one-second delayed subscription, then the preloader is hidden and the
 * subclass's success or failure hook is called on the main thread. Subclasses supply isValid,
 * submit, handleSubmitSuccess and handleSubmitFailed. isValid runs on every text change, so
 * subclasses also use it to refresh error marks and button state.
 */
package com.obrera.library.activity.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.StringRes;

import com.obrera.library.R;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.preloader.PreloaderContainer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;

public abstract class Form {

    /**
     * True from the start of a submission until its completion or error; exposed through
     * isSubmitInProgress.
     */
    private final AtomicBoolean submitInProgress = new AtomicBoolean();
    private final PreloaderContainer preloader;
    @StringRes
    private final int submitMessage;

    Form(PreloaderContainer preloader) {
        this(preloader, R.string.submitting_form);
    }

    Form(PreloaderContainer preloader, @StringRes int submitMessage) {
        // A null preloader is replaced by a fresh container, so later preloader.get() calls need
        // no null check.
        this.preloader = preloader == null ? new PreloaderContainer() : preloader;
        this.submitMessage = submitMessage;
    }

    void setupEditText(EditText inputEmail) {

        inputEmail.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // The Done key submits only while the form is valid; returning false otherwise leaves
            // the key to its default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE && isValid()) {
                submitStart();
                return true;
            }
            return false;
        });

        if (inputEmail instanceof EditTextWithValidator) {
            ((EditTextWithValidator) inputEmail).setValidated(this::isValid);
        }

        inputEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-running isValid after each edit lets subclasses update field errors and the
                // submit button as the user types.
                isValid();
            }
        });
    }

    void setupButtonSubmit(View submit) {
        submit.setOnClickListener(view -> submitStart());
    }

    private void submitStart() {

        handleSubmitProgress(true);

        // Validity is checked again here, and an invalid form becomes an error that reaches
        // onErrorSafe. Subscription to submit() starts one second after the preloader appears, and
        // callbacks are delivered on the main thread because they touch views.
        submitInternal()
                .observeOn(RxSchedulers.mainThread)
                .delaySubscription(1, TimeUnit.SECONDS)
                .subscribe(new RxSubscriberSafe<Object>() {
                    @Override
                    public void onErrorSafe(Throwable e) {
                        handleSubmitProgress(false);
                        // Validation runs again after a failure, so errors that depend on the
                        // failure result (such as a rejected password) show up.
                        isValid();
                        handleSubmitFailed(e);
                    }

                    @Override
                    public void onCompleted() {
                        handleSubmitProgress(false);
                        handleSubmitSuccess();
                    }
                });
    }

    public boolean isSubmitInProgress() {
        return submitInProgress.get();
    }

    private void handleSubmitProgress(boolean submit) {
        submitInProgress.set(submit);
        if (submit) {
            preloader.get().show(submitMessage, true);
        } else {
            preloader.get().hide();
        }
    }

    private Observable<?> submitInternal() {
        return isValid() ? submit() : Observable.error(new Exception("Form is invalid"));
    }

    abstract void handleSubmitFailed(Throwable e);

    abstract void handleSubmitSuccess();

    abstract boolean isValid();

    abstract Observable<?> submit();

    void showSuccessMessage(@StringRes int message) {
        showSuccessMessage(message, new RxSubscriberSafe<>());
    }

    void showSuccessMessage(@StringRes int message, Subscriber<Void> subscriber) {
        // Shows a message with a countdown; the subscriber is notified when the countdown ends.
        preloader.get().showWithCountdown(message, false).subscribe(subscriber);
    }
}

/*
 * Form for requesting removal of personal data. A logged-in user confirms with their password in a
 * masked field, while a guest must type a fixed confirmation phrase. A valid submission goes to
 * userManager.clearPrivateData. On failure the error is queued on the MessageManager. On success
 * the input is cleared, a countdown success message is shown, and the listener runs when the
 * countdown ends, whether it completes or errors.
 */
package com.obrera.library.activity.form;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.OpenLink;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.preloader.PreloaderContainer;

import rx.Observable;

public class FormDataRemovalOld extends Form {
    private final Activity activity;
    private final EditTextWithValidator input;
    private final User user;
    private final Runnable listener;
    private final Button buttonSubmit;
    private final MessageManager messageManager;
    private final UserManager userManager;

    public FormDataRemovalOld(Activity activity, View viewForm, PreloaderContainer preloader, MessageManager messageManager, UserManager userManager, User user, Button buttonSubmit, Button buttonLink, TextView message, Runnable listener) {
        super(preloader);

        this.activity = activity;
        this.listener = listener;
        this.messageManager = messageManager;
        this.userManager = userManager;

        // The cast requires the layout's input view to be an EditTextWithValidator.
        input = (EditTextWithValidator) viewForm.findViewById(R.id.input_personal_data_removal);

        setupEditText(input);

        this.buttonSubmit = buttonSubmit;

        setupButtonSubmit(this.buttonSubmit);

        buttonLink.setVisibility(View.VISIBLE);
        buttonLink.setText(R.string.download);
        // The secondary button is reused as a link that opens a fixed external page.
        buttonLink.setOnClickListener(v -> OpenLink.INSTANCE.open(activity, "https://studio.example/pages/withdraw"));

        buttonSubmit.setText(R.string.request_personal_data_removal_button);

        message.setText(R.string.request_personal_data_removal_title);
        SpanUtils.setHtmlWithLinks(activity, viewForm.findViewById(R.id.request_personal_data_removal), R.string.request_personal_data_removal_summary);

        message.setVisibility(View.VISIBLE);

        this.user = user;

        // A guest sees the literal phrase in quotes, while a logged-in user sees a string
        // resource; the same word is inserted into both the label and the hint.
        String wordConfirmation = user == null ? "\"DELETE MY DATA\"" : activity.getString(R.string.input_personal_data_removal_password);
        ((TextView) viewForm.findViewById(R.id.input_personal_data_removal_label)).setText(activity.getString(R.string.input_personal_data_removal_label, wordConfirmation));
        input.setHint(activity.getString(R.string.input_personal_data_removal_hint, wordConfirmation));

        if (user != null) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // The button starts unclickable; the isValid call at the end of the constructor sets its
        // actual state and colour.
        buttonSubmit.setClickable(false);

        isValid();
    }

    @Override
    protected void handleSubmitFailed(Throwable error) {
        // Errors that are not ErrorMessageException are wrapped in a generic removal error, with
        // the original message as its argument, so the queue gets a displayable message.
        messageManager.queue(!(error instanceof ErrorMessageException) ? new ErrorMessageException(R.string.error_data_removal_unknown, new String[]{error.getMessage()}) : error);
    }

    @Override
    protected void handleSubmitSuccess() {
        input.setText("");
        showSuccessMessage(R.string.data_removal_success, new RxSubscriberSafe<Void>() {
            @Override
            public void onErrorSafe(Throwable error) {
                // A failed countdown is treated as finished, so the listener still runs.
                onCompleted();
            }

            @Override
            public void onCompleted() {
                listener.run();
            }
        });
    }

    @Override
    protected boolean isValid() {
        // For a logged-in user, any non-empty text is valid. For a guest, the trimmed text must
        // equal the phrase exactly: "  DELETE MY DATA " passes, but "delete my data" fails because
        // the comparison is case-sensitive.
        boolean valid = false;

        // logged-in users enter their password, guests must type the confirmation phrase
        if (input.getText().length() > 0) {
            if (user != null) {
                valid = true;
            } else if ("DELETE MY DATA".equals(input.getText().toString().trim())) {
                valid = true;
            }
        }

        // Empty input also counts as invalid, so the field is marked with an error until something
        // acceptable is typed.
        input.setError(!valid);

        buttonSubmit.setClickable(valid);
        buttonSubmit.setTextColor(ContextCompat.getColor(buttonSubmit.getContext(), valid ? R.color.main_theme_color : R.color.button_disabled));

        return valid;
    }

    @Override
    protected Observable<?> submit() {
        // A guest's text is trimmed to match the check in isValid; a password is sent exactly as
        // typed, so surrounding spaces are kept.
        return userManager.clearPrivateData(activity, user, user == null ? input.getText().toString().trim() : input.getText().toString());
    }
}

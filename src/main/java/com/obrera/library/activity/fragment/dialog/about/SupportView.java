/*
 * Builds and submits a support-request form. The topic dropdown holds a bracketed placeholder at
 * position 0, followed by one title per type from the support manager. There are also description
 * and email fields and an attach-projects checkbox. validate() recomputes validity whenever a
 * field reports a change or the topic changes, and it drives the send button's enabled state and
 * colour. send() validates again, then builds a SupportRequest in the background and posts it. On
 * completion or error it dismisses the About dialog and shows a result message through the dialog
 * launcher. Spinner positions are one ahead of the types array because of the placeholder.
 */
package com.obrera.library.activity.fragment.dialog.about;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.message.Message;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.SupportRequest;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.SupportRequestManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric;
import com.obrera.library.services.Validator;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.SpinnerAdapter;
import com.obrera.library.widget.editor.projectsettings.ProjectSettingCheckboxView;

import java.util.LinkedList;
import java.util.List;

public class SupportView extends LinearLayout implements EditTextWithValidator.Validated {

    /**
     * Assigned only at the end of the constructor; send() reads its checked state as the
     * attachment flag.
     */
    private final ProjectSettingCheckboxView checkbox;
    private EditTextWithValidator inputDescription;
    private EditTextWithValidator inputEmail;
    private SpinnerAdapter inputTypeAdapter;
    private Button buttonSend;
    private Spinner inputType;
    /**
     * Last spinner position handled by the listener; starting at 0 (the placeholder) means an
     * initial selection of position 0 does not trigger validation.
     */
    private int selectedTypeCache = 0;

    public SupportView(final About about, final UserManager userManager, final SupportRequestManager supportRequestManager, final LogRecordManager logRecordManager, final InstallationManager installationManager, final DialogLauncher dialogLauncher) {
        super(about.getContext());

        final Context context = getContext();

        setOrientation(VERTICAL);
        inflate(context, R.layout.dialog_about_support, this);
        inputType = findViewById(R.id.dropdown);

        // Kept for send(), which maps the selected spinner position back to a type by subtracting
        // one.
        final SupportRequest.Type[] types = supportRequestManager.getTypes();
        final List<String> typeNames = new LinkedList<>();

        // Placeholder entry at position 0; validate() treats position 0 as no topic chosen.
        typeNames.add("[" + context.getString(R.string.support_topic) + "]");
        for (SupportRequest.Type type : types) {
            typeNames.add(type.getTitle(context));
        }

        inputTypeAdapter = new SpinnerAdapter<>(context, typeNames.toArray(new String[0]), false);

        inputType.setAdapter(inputTypeAdapter);
        inputType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, final View view, final int i, final long l) {
                // Validates only when the position actually changes, so repeated callbacks for the
                // same item are ignored.
                if (selectedTypeCache != i) {
                    validate();
                    selectedTypeCache = i;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Registers this view as the field's Validated callback so edits can re-run validate().
        inputDescription = ((EditTextWithValidator) findViewById(R.id.description)).setValidated(this);

        inputEmail = ((EditTextWithValidator) findViewById(R.id.email)).setValidated(this);

        buttonSend = findViewById(R.id.button_send);
        buttonSend.setOnClickListener(view -> send(context, about, types, supportRequestManager, logRecordManager, installationManager, dialogLauncher));

        // Prefills the email from the logged-in user; with no user the field stays empty and the
        // form starts invalid.
        final User user = userManager.getLoggedIn();
        if (user != null) {
            inputEmail.setText(user.email);
        }

        // Must run after all inputs and the send button are assigned, since validate()
        // dereferences each of them.
        validate();

        inputType.setFocusable(true);
        inputType.setFocusableInTouchMode(true);
        inputType.requestFocus();
        // The validate() call above colours the placeholder red because no topic is selected yet;
        // this resets it so the untouched form does not start out flagged.
        inputTypeAdapter.setTextColor(0, null);
        inputTypeAdapter.notifyDataSetChanged();

        checkbox = findViewById(R.id.attach_projects);
        checkbox.setTitle(context.getString(R.string.support_attach_projects));
        checkbox.removePaddingFromTitleAndCenterVertically();
        checkbox.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean validate() {

        final boolean checkType = inputType.getSelectedItemPosition() > 0;
        // The email must be non-empty and must also pass the shared email validator.
        final boolean checkValidEmail = inputEmail.getText().length() > 0 && Validator.INSTANCE.email(inputEmail);
        final boolean checkDescription = inputDescription.getText().length() > 0;

        final boolean validated = checkDescription && checkValidEmail && checkType;

        inputEmail.setError(!checkValidEmail, ContextCompat.getColor(getContext(), R.color.settings_edit_text));

        buttonSend.setEnabled(validated);
        buttonSend.setTextColor(ContextCompat.getColor(getContext(), validated ? R.color.button_active : R.color.button_disabled));

        // Colours the placeholder red only while no topic is chosen; null restores the adapter's
        // default colour.
        inputTypeAdapter.setTextColor(0, checkType ? null : Color.RED);
        inputTypeAdapter.notifyDataSetChanged();

        return validated;
    }

    private void send(final Context context, final About about, final SupportRequest.Type[] types, final SupportRequestManager supportRequestManager, final LogRecordManager logRecordManager, final InstallationManager installationManager, final DialogLauncher dialogLauncher) {
        // Guards against a click landing while the form is invalid.
        if (!validate()) {
            return;
        }

        StatisticsEventGeneric.INSTANCE.supportFormSubmit(StatisticsEvent.Factory.FormState.submit, null);

        about.setProgress(context.getString(R.string.sending_support_request));

        RxUtils.background(subscriber -> {
            final SupportRequest supportRequest = new SupportRequest();
            supportRequest.description = inputDescription.getText().toString();
            supportRequest.notes = installationManager.getInstallationInformation();
            // Position 0 is excluded by validation, so the index is never negative; for example,
            // position 1 maps to types[0].
            supportRequest.type = types[inputType.getSelectedItemPosition() - 1].id;
            supportRequest.email = inputEmail.getText().toString();
            supportRequest.attachment = checkbox.isChecked();
            // observeOn(mainThread) makes both callbacks run on the main thread, where they
            // dismiss dialogs and show messages.
            supportRequestManager.saveAndPostObserve(supportRequest).observeOn(RxSchedulers.mainThread).subscribe(new RxSubscriberSafe<Void>() {
                @Override
                public void onCompleted() {
                    StatisticsEventGeneric.INSTANCE.supportFormSubmit(StatisticsEvent.Factory.FormState.success, null);

                    about.dismissAllowingStateLoss();

                    // The success message is shown only when a context is still available.
                    final Context context = getContext();
                    if (context != null) {
                        Message.show(dialogLauncher, context.getString(R.string.support_request_sent, "https://support.example/forum/faq"), null);
                    }
                }

                @Override
                public void onErrorSafe(final Throwable exception) {
                    StatisticsEventGeneric.INSTANCE.supportFormSubmit(StatisticsEvent.Factory.FormState.error, StatisticsEvent.Factory.FormError.other);

                    // Logs the failure under the support_request tag before the user sees the
                    // generic error message.
                    logRecordManager.saveAndPost(new LogRecord("support_request", null, exception));

                    about.dismissAllowingStateLoss();

                    final Context context = getContext();
                    if (context != null) {
                        Message.show(dialogLauncher, ErrorMessageException.getError(context, new ErrorMessageException(R.string.error_support_request)), null);
                    }
                }
            });

        }).subscribe(new RxSubscriberSafe());
    }
}

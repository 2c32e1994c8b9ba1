/*
 * Explains why a permission is needed and reports the user's answer. The text comes from the
 * integer "explanation" argument, used as a string resource formatted with the full app name. A
 * "required" argument makes the dialog non-cancelable: the cancel button is hidden and back closes
 * the host activity. The result is true on OK, and false on cancel, on missing arguments or on any
 * other dismissal.
 */
package com.obrera.library.activity.fragment.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.services.textspan.SpanUtils;

import org.jetbrains.annotations.NotNull;

public class PermissionExplanation extends Dialog<Boolean> {

    @Override
    protected boolean onBackPressed() {
        // A non-cancelable dialog is dismissed together with its host activity, and true is
        // returned so the default back handling does not run.
        if (isCancelable()) {
            return super.onBackPressed();
        } else {
            final Activity activity = getActivity();
            if (activity != null) {
                dismiss();
                activity.finish();
            }
            return true;
        }
    }

    @Override
    protected View createContentView(ViewGroup v, Bundle savedInstanceState) {
        final View dialog = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_permission_explanation, v, false);

        final Bundle arguments = getArguments();
        if (arguments == null) {
            // With no arguments the dialog reports false and dismisses itself, but still returns
            // the empty inflated view.
            sendResultOnce(false);
        } else {
            // The buttons are looked up in the dialog root passed in, not in the inflated content.
            final TextView buttonSave = v.findViewById(R.id.button_save);
            final TextView buttonCancel = v.findViewById(R.id.button_cancel);

            ((TextView)dialog.findViewById(R.id.text)).setText(SpanUtils.fromHtml(getString(arguments.getInt("explanation"), getString(R.string.app_name_full))));

            v.findViewById(R.id.title).setVisibility(View.GONE);

            if (arguments.getBoolean("required")) {
                setCancelable(false);
                buttonCancel.setVisibility(View.GONE);
            } else {
                buttonCancel.setOnClickListener(o -> sendResultOnce(false));
            }

            buttonSave.setText(android.R.string.ok);
            buttonSave.setOnClickListener(o -> sendResultOnce(true));
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NotNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports false on any dismissal; after OK has already sent true, this call only finds the
        // result sent and is dropped.
        sendResultOnce(false);
    }

}

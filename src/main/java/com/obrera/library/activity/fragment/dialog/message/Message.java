/*
 * A simple message dialog. show() converts the HTML string into spans and passes it as the
 * dialog's custom data. createContentView inflates the message layout, hides the title, sets the
 * text and turns the cancel button into an OK button. When the data is missing, it dismisses
 * instead. Subclasses can change the layout, the message source and the button setup through the
 * protected hooks.
 */
package com.obrera.library.activity.fragment.dialog.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.services.textspan.SpanUtils;

public class Message extends Dialog<Boolean> {

    public static void show(final DialogLauncher launcher, final String message, final OnDialogResultListener<Boolean> listener) {

        launcher.create(Message.class).setListener(listener).setData(SpanUtils.fromHtml(message)).launch();
    }

    @Override
    protected View createContentView(final ViewGroup container, final Bundle savedInstanceState) {

        final View view = LayoutInflater.from(container.getContext()).inflate(getLayoutMessage(), container, false);

        final CharSequence message = getMessage(container);
        // getMessage yields null when the custom data is absent or is not a CharSequence; in that
        // case the dialog closes immediately, and setup is skipped.
        if (message == null) {
            dismiss();
        } else {
            // Hides the title in the dialog container, not in the freshly inflated message view.
            container.findViewById(R.id.title).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.text)).setText(message);

            setup(container);
        }

        return view;
    }

    protected @LayoutRes int getLayoutMessage() {
        return R.layout.dialog_message;
    }

    protected CharSequence getMessage(final ViewGroup container) {
        final CharSequence message;

        final Object data = getCustomData();
        message = data instanceof CharSequence ? (CharSequence) data : null;

        return message;
    }

    /**
     * Hides the save button and relabels cancel to the platform OK string, leaving a single
     * dismiss button.
     */
    protected void setup(final ViewGroup container) {
        container.findViewById(R.id.button_save).setVisibility(View.GONE);
        ((TextView)(container.findViewById(R.id.button_cancel))).setText(android.R.string.ok);
    }

}

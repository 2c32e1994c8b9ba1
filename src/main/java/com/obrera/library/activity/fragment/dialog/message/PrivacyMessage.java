/*
 * A privacy consent dialog built on Message. getMessage returns an empty string so the parent
 * takes its normal path and calls setup. The text is then replaced with two privacy strings whose
 * links go through a listener. The special delete-data link reports a null result, and any other
 * link opens externally. The agree button stores consent and reports true, while back press and
 * dismissal report false. If consent is already stored, setup reports true and dismisses at once.
 */
package com.obrera.library.activity.fragment.dialog.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.PrivacyManager;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.textspan.UrlSpanWithListener;
import com.obrera.library.services.utility.OpenLink;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class PrivacyMessage extends Message {

    @Inject
    protected PrivacyManager privacyManager;

    @Override
    protected View createContentView(final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.createContentView(container, savedInstanceState);

        final UrlSpanWithListener.OnClickListener onClickListener = link -> {
            // Compares case-insensitively against the special delete-data link; every other link
            // is opened through OpenLink.
            if (link.equalsIgnoreCase("p5d://delete_my_data")) {
                try {
                    sendResultOnce(null);
                    dismiss();
                } catch (final Exception e) {

                }
            } else {
                OpenLink.INSTANCE.open(getActivity(), link);
            }
        };

        final TextView text = (TextView) view.findViewById(R.id.text);
        // Overwrites the empty text set by the parent with both privacy strings, each with its
        // links wired to the same listener.
        SpanUtils.setTextWithLinks(text,
            SpanUtils.setClickListenersOnLinks(getString(R.string.privacy_message_short), onClickListener, null, false),
            SpanUtils.setClickListenersOnLinks(getString(R.string.privacy_message_short_2), onClickListener, null, false, true)
        );

        return view;
    }

    @Override
    protected void initialize(@NonNull final ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stops outside touches from cancelling the dialog, so the user must agree, go back or
        // follow a link.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected boolean onBackPressed() {
        // Reports false and returns true instead of deferring to the default back handling.
        sendResultOnce(false);

        return true;
    }

    @Override
    public void onDismiss(@NotNull final DialogInterface dialog) {

        // Reports false before the parent's dismiss handling runs.
        sendResultOnce(false);

        super.onDismiss(dialog);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_layout_large;
    }

    @Override
    protected@LayoutRes int getLayoutMessage() {
        return R.layout.dialog_message_large;
    }

    @Override
    protected void setup(final ViewGroup container) {
        super.setup(container);

        final Button button = container.findViewById(R.id.button_cancel);
        // Reuses the cancel button as the agree button; the new click listener stores agreement
        // and reports true but does not dismiss the dialog itself.
        button.setText(R.string.i_agree);
        button.setOnClickListener(view -> {
            privacyManager.setAgreed(true);

            sendResultOnce(true);
        });

        // If consent was given earlier, the dialog reports true and closes during content
        // creation.
        if (privacyManager.getAgreed()) {
            sendResultOnce(true);
            dismiss();
        }

        // Makes the title visible again after the parent hid it, and gives it padding for the
        // icon.
        container.findViewById(R.id.title).setVisibility(View.VISIBLE);
        final int padding = getResources().getDimensionPixelSize(R.dimen.dialog_title_with_icon_padding);
        container.findViewById(R.id.title).setPadding(padding, 0, padding, 0);
        setTitle(getString(R.string.privacy_message_title), R.drawable.icon_privacy, null, true);
    }

    @Override
    protected CharSequence getMessage(final ViewGroup container) {
        // Returns a non-null empty string so the parent runs setup instead of dismissing.
        return "";
    }
}

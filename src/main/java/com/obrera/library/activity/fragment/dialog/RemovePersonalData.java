/*
 * Dialog that hosts the personal-data removal form in the large layout. It hands the form the
 * dialog's save and cancel buttons, its title, the progress container and the injected managers.
 * Every path this class handles itself reports false: back press, dismissal, the form's close
 * callback and the extra button, which dismisses.
 */
package com.obrera.library.activity.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.form.FormDataRemovalOld;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class RemovePersonalData extends Dialog<Boolean> {

    @Inject
    protected MessageManager messageManager;
    @Inject
    protected UserManager userManager;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        // Called from the base class constructor; the injected fields keep their values only
        // because they have no initializers.
        component.inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        android.app.Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs after the base class has built the content; tapping outside no longer closes
            // the dialog.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected boolean onBackPressed() {
        sendResultOnce(false);
        // Consumes the back press so the default cancel does not run; sendResultOnce already
        // dismisses.
        return true;
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        // Sends the result before the base class frees the active slot; if a result was already
        // sent, this one is dropped.
        sendResultOnce(false);
        super.onDismiss(dialog);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_layout_large;
    }

    @Override
    protected View createContentView(ViewGroup v, Bundle savedInstanceState) {
        final View content = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_remove_personal_data, v, false);
        // The buttons and title are looked up in the dialog root, not in the inflated content; the
        // callback closes the dialog with false.
        new FormDataRemovalOld(
                getActivity(),
                content,
                getPreloader(),
                messageManager,
                userManager,
                userManager.getLoggedIn(),
                (Button) v.findViewById(R.id.button_save),
                (Button) v.findViewById(R.id.button_cancel),
                (TextView) v.findViewById(R.id.title),
                () -> sendResultOnce(false)
        );
        v.findViewById(R.id.button_additional).setVisibility(View.VISIBLE);
        v.findViewById(R.id.button_additional).setOnClickListener(view -> {
            try {
                // Dismissal reaches onDismiss, which reports false; an IllegalStateException
                // thrown after the state was saved is ignored.
                dismiss();
            } catch (IllegalStateException ignored) {
            }
        });
        return content;
    }

}

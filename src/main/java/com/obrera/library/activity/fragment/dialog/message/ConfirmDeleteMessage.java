package com.obrera.library.activity.fragment.dialog.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;

/**
 * Asks whether to delete something, named by its data (e.g. "project"). Reports true when the
 * user confirms; cancel closes it without a result.
 */
public class ConfirmDeleteMessage extends Message {

	public static void show(final DialogLauncher launcher, final String what, final OnDialogResultListener<Boolean> listener) {
		launcher.create(ConfirmDeleteMessage.class).setListener(listener).setData(what).launch();
	}

	@Override
	protected CharSequence getMessage(final ViewGroup container) {
		final Object data = getCustomData();
		return data instanceof String ? getString(R.string.confirm_delete, data) : null;
	}

	@Override
	protected void setup(final ViewGroup container) {
		final TextView buttonSave = container.findViewById(R.id.button_save);
		buttonSave.setVisibility(View.VISIBLE);
		buttonSave.setText(R.string.delete);
		buttonSave.setOnClickListener(view -> sendResultOnce(true));
	}
}

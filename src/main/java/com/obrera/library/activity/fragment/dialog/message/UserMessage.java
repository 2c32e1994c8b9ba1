package com.obrera.library.activity.fragment.dialog.message;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.services.utility.OpenLink;

import javax.inject.Inject;

/**
 * A message the server sent to the users of this app version, in the user's language. Update
 * requests and messages with a link get a button that opens it (the store for updates); a
 * message that is not closeable has no close button and stays until the link is followed.
 */
public class UserMessage extends Message {

	@Inject
	protected LanguageManager languageManager;

	public static void show(DialogLauncher launcher, com.obrera.library.model.UserMessage message) {
		launcher.create(UserMessage.class).setData(message).launch();
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}

	@Override
	protected CharSequence getMessage(ViewGroup container) {
		final Object data = getCustomData();
		return data instanceof com.obrera.library.model.UserMessage ? ((com.obrera.library.model.UserMessage) data).getContent(container.getContext(), languageManager) : null;
	}

	@Override
	protected void setup(ViewGroup container) {
		final com.obrera.library.model.UserMessage message = getCustomData();
		final Uri uri = message.getUri(container.getContext());
		final TextView buttonOpen = container.findViewById(R.id.button_save);
		final TextView buttonClose = container.findViewById(R.id.button_cancel);

		setCancelable(message.isCloseable());
		buttonClose.setText(R.string.close);
		buttonClose.setVisibility(message.isCloseable() ? View.VISIBLE : View.GONE);

		if (uri == null) {
			buttonOpen.setVisibility(View.GONE);
		} else {
			buttonOpen.setText(message.isUpdate() ? R.string.user_message_update : R.string.user_message_open);
			buttonOpen.setOnClickListener(v -> {
				OpenLink.INSTANCE.open(requireActivity(), uri.toString());
				sendResultOnce(true);
			});
		}
	}
}

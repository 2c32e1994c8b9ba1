package com.obrera.library.activity.fragment.dialog.message;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.snapshots.SnapshotList;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.MenuManager;

import javax.inject.Inject;

/**
 * Tells that the snapshot is being rendered on the server; OK opens the snapshot list, where it
 * shows when done, unless the list is already open.
 */
public class SnapshotSetupComplete extends Message {

	@Inject
	protected MenuManager menuManager;

	@Override
	protected CharSequence getMessage(final ViewGroup container) {
		return container.getContext().getString(R.string.snapshot_setup_complete);
	}

	@Override
	protected void setup(final ViewGroup container) {
		super.setup(container);
		container.findViewById(R.id.button_cancel).setOnClickListener(view -> {
			if (menuManager.getActiveClass() != SnapshotList.class) {
				new ContentRequestBuilder(SnapshotList.class, null).request();
			}
			sendResultOnce(true);
			dismiss();
		});
	}

	@Override
	protected void initialize(@NonNull final ApplicationComponent component) {
		component.inject(this);
	}
}

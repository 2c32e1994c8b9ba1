/*
 * Queries the folder list from the local database when the view is made, then moves the chosen
 * item when OK is pressed. The list holds the logged-in user's folders of the base of
 * "folder_type" that are not marked deleted, sorted by title. OK hands the adapter's selection to
 * move, which changes the item through the snapshot or project manager and then reports the
 * folder. With no selection or no arguments, OK does nothing.
 */
package com.obrera.library.activity.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.activeandroid.query.Select;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.model.manager.statistics.events.StatisticsEventSnapshots;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.folderselection.FolderSelectionAdapter;

import java.util.List;

import javax.inject.Inject;

import dagger.Lazy;

/**
 * Moves a project ("folder_type" 1) or a snapshot ("folder_type" 2, with its "class") given by
 * "id" into the folder the user picks; reports that folder.
 */
public class FolderSelection extends Dialog<Folder> {

	@Inject
	protected FolderManager folderManager;
	/**
	 * Lazy: each manager is created on its first get() rather than when the dialog is injected.
	 */
	@Inject
	protected Lazy<ProjectManager> projectManager;
	@Inject
	protected Lazy<SnapshotManager> snapshotManager;
	@Inject
	protected Lazy<UserManager> userManager;
	@Inject
	protected Formatter formatter;

	private void move(Folder folder) {
		final Bundle arguments = getArguments();
		final User user = userManager.get().getLoggedIn();
		// Arguments are read without a null check; the OK listener calls move only when they
		// exist.
		final long id = arguments.getLong("id");

		// Any "folder_type" other than the snapshots type is handled as a project.
		if (arguments.getInt("folder_type") == Folder.TYPE_SNAPSHOTS) {
			// The move is subscribed to, not awaited, so the statistics and the result below are
			// sent before it finishes.
			snapshotManager.get().move(user, id, arguments.getString("class"), folder.getId()).subscribe(new RxSubscriberSafe<>());
			StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.to_folder, StatisticsEvent.Factory.FormState.success);
		} else {
			final Project model = projectManager.get().getInstant(user, id);
			// A project the manager no longer has is skipped, yet the folder is still reported
			// below.
			if (model != null) {
				model.folderId = folder.getId();
				projectManager.get().save(user, model).subscribe(new RxSubscriberSafe<>());
				Events.projectsChanged.post();
				StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.to_folder, StatisticsEvent.Factory.FormState.success);
			}
		}
		sendResultOnce(folder);
	}

	@Override
	protected View createContentView(ViewGroup container, Bundle savedInstanceState) {
		final Bundle arguments = getArguments();
		// Without arguments or a "folder_type" key, the list shows project folders.
		final int type = arguments == null ? Folder.TYPE_PROJECTS : arguments.getInt("folder_type", Folder.TYPE_PROJECTS);
		// Binds the user id and the base type; "deleted = 0" leaves out folders marked deleted.
		final List<Folder> folders = new Select().from(Folder.class)
				.where("user_id = ? AND type = ? AND deleted = 0", UserManager.getUserId(userManager.get().getLoggedIn()), Folder.getBaseType(type))
				.orderBy("title")
				.execute();
		final FolderSelectionAdapter adapter = new FolderSelectionAdapter(folders, formatter);

		final ListView view = new ListView(container.getContext());
		view.setAdapter(adapter);

		setTitle(R.string.move_to_folder, R.drawable.icon_moveto, 0xFF616161);
		setButton(ButtonId.Save, android.R.string.ok, v -> {
			final Folder folder = adapter.getSelected();
			if (folder != null && arguments != null) {
				move(folder);
			}
		});
		return view;
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}
}

/*
 * Edits a folder through the TitleEdit hooks: getModel, the two title getters, getTitle and save.
 * The arguments choose the mode: with "id" the folder is loaded for the logged-in user and a
 * delete button is added; without it, save builds a new folder of the requested type. Each change
 * is stored through FolderManager, posted on Events and counted in the statistics with the folder
 * kind from getFolderType.
 */
package com.obrera.library.activity.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Folder;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric;
import com.obrera.library.services.Events;

import javax.inject.Inject;

/**
 * Creates a folder (arguments: "type") or renames or deletes one (arguments: a folder's bundle,
 * with "id"). Reports the saved folder, or null when it was deleted.
 */
public class FolderEdit extends TitleEdit<Folder, Folder> {

	@Inject
	protected FolderManager folderManager;
	@Inject
	protected UserManager userManager;

	/**
	 * Maps the "type" argument to a statistics kind: a missing bundle or key falls back to
	 * projects, getBaseType reduces the stored type, and any base type other than snapshots counts
	 * as projects.
	 */
	private StatisticsEventGeneric.FolderType getFolderType() {
		final Bundle arguments = getArguments();
		final int type = arguments == null ? Folder.TYPE_PROJECTS : Folder.getBaseType(arguments.getInt("type", Folder.TYPE_PROJECTS));
		return type == Folder.TYPE_SNAPSHOTS ? StatisticsEventGeneric.FolderType.snapshots : StatisticsEventGeneric.FolderType.projects;
	}

	@Override
	protected View createContentView(ViewGroup container, Bundle savedInstanceState) {
		final View view = super.createContentView(container, savedInstanceState);
		final Bundle arguments = getArguments();
		// A bundle without "id", or an id the manager cannot find, leaves model null, and then no
		// delete button is added.
		final Folder model = arguments != null && arguments.containsKey("id") ? getModel(arguments.getLong("id")) : null;
		if (model != null) {
			setButton(ButtonId.Middle, R.string.delete, v -> {
				// The statistics record a submit before the change and a success after it.
				StatisticsEventGeneric.INSTANCE.folderAction(getFolderType(), StatisticsEventGeneric.FolderAction.remove, StatisticsEvent.Factory.FormState.submit);
				// Kept as deleted until synchronized; its projects and snapshots stay, outside any folder.
				model.deleted = true;
				folderManager.save(userManager.getLoggedIn(), model);
				Events.listFolderChanged.post();
				Events.projectsChanged.post();
				StatisticsEventGeneric.INSTANCE.folderAction(getFolderType(), StatisticsEventGeneric.FolderAction.remove, StatisticsEvent.Factory.FormState.success);
				sendResultOnce(null);
			});
		}
		return view;
	}

	@Override
	protected Folder getModel(long id) {
		return folderManager.getById(userManager.getLoggedIn(), id);
	}

	@Override
	protected String getModelTitle() {
		return getString(R.string.new_folder);
	}

	@Override
	protected String getModelTitle(Folder model) {
		return model.title;
	}

	@Override
	protected String getTitle(Folder model) {
		return getString(model == null ? R.string.new_folder : R.string.rename_folder);
	}

	@Override
	protected void save(Folder model, String title) {
		// Chosen before model is replaced below, so a new folder counts as create and an existing
		// one as edit.
		final StatisticsEventGeneric.FolderAction action = model == null ? StatisticsEventGeneric.FolderAction.create : StatisticsEventGeneric.FolderAction.edit;
		if (model == null) {
			final Bundle arguments = getArguments();
			model = new Folder();
			// A new folder takes the base of the requested type, with the same projects default as
			// getFolderType.
			model.type = arguments == null ? Folder.TYPE_PROJECTS : Folder.getBaseType(arguments.getInt("type", Folder.TYPE_PROJECTS));
		}
		model.title = title;
		folderManager.save(userManager.getLoggedIn(), model);
		Events.listFolderChanged.post();
		StatisticsEventGeneric.INSTANCE.folderAction(getFolderType(), action, StatisticsEvent.Factory.FormState.success);
		sendResultOnce(model);
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}
}

/*
 * Binds a Project to the shared main-row layout, picks a cloud status icon from the login and sync
 * state, and loads the project picture remotely with a local fallback. The overflow menu maps each
 * action to statistics events plus a dialog, a manager call or a posted event. Tapping the row
 * opens the project and keeps a way back to the projects list. The model field is the shared
 * state: setItem sets it, recycle clears it, and the handlers check it for null before acting.
 */
package com.obrera.library.widget.listitem;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.PopupMenu;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FolderSelection;
import com.obrera.library.activity.fragment.dialog.ProjectRename;
import com.obrera.library.activity.fragment.dialog.message.ConfirmDeleteMessage;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.Events;
import com.obrera.library.services.Share;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.GridRecyclerView;
import com.obrera.library.widget.PopupMenuTinted;

public class ListItemProjectView extends ListItemMainView<Project> {

	private final Activity activity;
	private final DialogLauncher dialogLauncher;
	private final ProjectManager projectManager;
	private final UserManager userManager;
	private final MessageManager messageManager;
	/**
	 * Null until setItem and again after recycle; the menu and click handlers do nothing while it
	 * is null.
	 */
	private Project model = null;

	public ListItemProjectView(Activity activity, BitmapTargetManager bitmapTargetManager, ProjectManager projectManager, Formatter formatter, DialogLauncher dialogLauncher, MessageManager messageManager, boolean canRemoveFromFolder, UserManager userManager) {
		super(activity, bitmapTargetManager, formatter, canRemoveFromFolder);
		this.activity = activity;
		this.dialogLauncher = dialogLauncher;
		this.projectManager = projectManager;
		this.userManager = userManager;
		this.messageManager = messageManager;
	}


	@Override
	protected PopupMenuTinted createMenu(boolean canRemoveFromFolder, PopupMenu.OnMenuItemClickListener menuListener, boolean canMoveToFolder) {
		final PopupMenuTinted menu = new PopupMenuTinted(getContext(), findViewById(R.id.icon_menu), R.menu.project, R.color.popupmenu_icon, menuListener);
		// Share is offered only for a project with a uid. Move and remove-from-folder follow the
		// flags passed by the caller.
		menu.setIcon(getContext(), R.id.action_share, R.drawable.icon_share).setVisible(model.uid != null);
		menu.setIcon(getContext(), R.id.action_rename, R.drawable.icon_rename);
		menu.setIcon(getContext(), R.id.action_remove, R.drawable.icon_trash);
		menu.setIcon(getContext(), R.id.action_move, R.drawable.icon_moveto).setVisible(canMoveToFolder);
		menu.setIcon(getContext(), R.id.action_duplicate, R.drawable.icon_clone);
		menu.setIcon(getContext(), R.id.action_remove_from_folder, R.drawable.icon_trash).setVisible(canRemoveFromFolder);
		return menu;
	}

	@Override
	protected boolean isMenuUsable() {
		return model != null;
	}

	@Override
	@WorkerThread
	protected BitmapLoader.LoadInfo loadImageFallbackStart(Context context, BitmapTarget bitmapTarget, int size) {
		return projectManager.getProjectImageLocal(context, model, size, bitmapTarget);
	}

	@Override
	protected BitmapLoader.LoadInfo loadImageStart(BitmapTarget bitmapTarget, int size) {
		final BitmapLoader.LoadInfo loadInfo = projectManager.getProjectImageRemote(model, size, bitmapTarget);
		// When the remote load cannot start, the target is given an empty result at once, and null
		// is still returned.
		if (loadInfo == null) {
			bitmapTarget.setResult(null, null);
		}
		return loadInfo;
	}

	@Override
	protected void onClickWhole() {
		if (model != null) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.open, null);
			// The previous entry points back at Projects with the parent grid's bundle, including
			// its scroll position. The parent must be a GridRecyclerView or the cast throws.
			new ContentRequestBuilder(model, false, null, true)
					.setProjectOpenData(StatisticsEventProjects.ProjectOpenedSource.projects, true)
					.setPrevious(new ContentRequestBuilder(Projects.class, ((GridRecyclerView)getParent()).getContentBundleWithScrollPosition()))
					.request();
		}
	}

	@Override
	protected boolean onMenuItemClicked(int id) {
		final Bundle args = new Bundle();
		// Copied to a local so the confirm and duplicate callbacks keep acting on the tapped
		// project, even if the view is recycled or rebound before they run.
		final Project model = this.model;

		if (model == null) {
			return false;
		}

		if (id == R.id.action_share) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.share, null);
			new Share(getContext(), model, projectManager).share(activity);
			// Share returns false, like unknown ids, while the handled actions below return true.
			return false;
		} else if (id == R.id.action_remove) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.archive, null);
			ConfirmDeleteMessage.show(dialogLauncher, getContext().getString(R.string.project_lc), (success) -> {
				// Only an explicit true deletes; a null or false answer is treated as cancel and
				// logs nothing more.
				if (success != null && success) {
					projectManager.delete(model);
					Events.projectsChanged.post();
					StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.archive, StatisticsEvent.Factory.FormState.success);
				}
			});
		} else if (id == R.id.action_remove_from_folder) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.remove_from_folder, null);
			// Folder id 0 detaches the project. The save runs asynchronously with its result
			// ignored, and projectsChanged is posted right away without waiting for it.
			model.folderId = 0L;
			projectManager.save(userManager.getLoggedIn(), model).subscribe(new RxSubscriberSafe<>());
			Events.projectsChanged.post();
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.remove_from_folder, StatisticsEvent.Factory.FormState.success);
		} else if (id == R.id.action_duplicate) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.duplicate, null);
			// Success statistics are logged on completion. Errors go to the message queue with an
			// error statistic, and the emitted copy itself is unused.
			projectManager.duplicate(userManager.getLoggedIn(), getContext(), model.getId()).subscribe(new RxSubscriberSafe<Project>() {
				@Override
				public void onCompleted() {
					StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.duplicate, StatisticsEvent.Factory.FormState.success);
					StatisticsEventProjects.INSTANCE.projectCreated(StatisticsEventProjects.ProjectCreatedMethod.duplicate_owned);
				}
				@Override
				public void onErrorSafe(Throwable e) {
					messageManager.queue(e);
					StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.duplicate, StatisticsEvent.Factory.FormState.error);
				}
				@Override
				public void onNext(Project data) {}
			});
		} else if (id == R.id.action_move) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.to_folder, null);
			// The folder picker gets the project id and a folder_type value; rename, below, gets
			// only the id.
			args.putLong("id", model.getId());
			args.putInt("folder_type", 1);
			dialogLauncher.create(FolderSelection.class).setArguments(args).launch();
		} else if (id == R.id.action_rename) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.rename, null);
			args.putLong("id", model.getId());
			dialogLauncher.create(ProjectRename.class).setArguments(args).launch();
		} else {
			return false;
		}

		return true;
	}

	@Override
	public void recycle() {
		// Cleared before the base class recycles, so the row stops acting on the old project.
		this.model = null;
		super.recycle();
	}

	@Override
	public void setItem(@NonNull Project model, boolean canMoveToFolder) {

		// Compared by reference, so rebinding the same object refreshes the text but does not
		// reload the image or status icon, even if its fields changed.
		final boolean modelChanged = this.model != model;
		this.model = model;

		@DrawableRes int status = R.drawable.icon_cloud_off;
		@ColorRes Integer color = null;

		// Logged out, the row always shows cloud-off with no tint color, so the base's default
		// tint applies. Logged in, conflicted shows a warning in the error color, synchronized
		// shows a cloud in the ok color, and any other state shows a queue icon with no tint
		// color.
		if (userManager.getIsLoggedIn()) {
			final Project.SynchronizationState state = model.getSynchronizationState();
			if (state == Project.SynchronizationState.Conflicted) {
				status = R.drawable.icon_cloud_warning;
				color = R.color.error;
			} else if (state == Project.SynchronizationState.Synchronized) {
				status = R.drawable.icon_cloud;
				color = R.color.ok;
			} else {
				status = R.drawable.icon_cloud_queue;
				color = null;
			}
		}

		setItem(model.title, model.getDateUpdatedForUser(), modelChanged, canMoveToFolder, status, color);
	}

	@Override
	protected boolean hasImageFallback() {
		return true;
	}
}

/*
 * Lists projects and folders from the local database in a grid inside a SwipeRefreshLayout, with
 * the bundle arguments deciding which folder is shown. reload reads all of the user's stored
 * folders and projects and keeps the projects that belong in the current view. It sorts them
 * newest first and hands the folders, the projects and the state of the new-project tile to the
 * inner Adapter. reload runs once when the view is built and again on each projects, folder-list
 * or user change event. Other events end the refresh spinner, open a new project or show the add
 * menu, and request events are cleared once handled. When the activity is created, the screen
 * records a statistics event, queues unlocked-item notices, preloads ads and handles the intent
 * the activity was started with.
 */
package com.obrera.library.activity.fragment.projects;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.query.Select;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentControllerList;
import com.obrera.library.activity.fragment.FragmentControllerListAdapter;
import com.obrera.library.activity.fragment.dialog.FolderEdit;
import com.obrera.library.activity.helper.HelperHandleActionView;
import com.obrera.library.activity.helper.HelperProjectImport;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification;
import com.obrera.library.services.Events;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.GridRecyclerView;
import com.obrera.library.widget.ItemDecorationSpacer;
import com.obrera.library.widget.PopupMenuTinted;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.library.widget.listitem.ListItemFolderView;
import com.obrera.library.widget.listitem.ListItemNewView;
import com.obrera.library.widget.listitem.ListItemProjectView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * The user's projects: at the top level the folders (the dynamic "all" and "today" ones first),
 * the "new project" tile and the projects outside any folder; in a folder, its projects. The
 * arguments are a folder's bundle (Folder.toBundle); none means the top level. Pulling the list
 * down synchronizes with the server.
 */
public class Projects extends FragmentControllerList implements HasUiState {

	@Inject
	protected ProjectManager projectManager;
	@Inject
	protected Formatter formatter;
	@Inject
	protected UserManager userManager;
	@Inject
	protected ApplicationConfiguration configuration;
	/**
	 * Used by the add menu to pick a project file to import.
	 */
	@Inject
	protected HelperProjectImport helperProjectImport;
	/**
	 * Handles the activity's starting intent in onActivityCreated.
	 */
	@Inject
	protected HelperHandleActionView helperHandleActionView;
	@Inject
	protected UnlockedItemNotification unlockedItemNotification;
	@Inject
	protected AdsManager adsManager;
	@Inject
	protected MessageManager messageManager;

	/**
	 * Created in onCreateView; reload does nothing while it is null.
	 */
	private Adapter adapter;
	private GridRecyclerView list;
	/**
	 * Its spinner is stopped when the synchronization event reports false or null.
	 */
	private SwipeRefreshLayout refresh;

	/**
	 * Ties the generic list adapter to the project and folder views; reload fills it through
	 * setFolders and setItems.
	 */
	private class Adapter extends FragmentControllerListAdapter<Project, Folder> {

		private Adapter(GridLayoutManager layoutManager) {
			super(layoutManager);
		}

		@Override
		protected View createViewUi(ViewGroup parent, int viewType) {
			// Only the new-project tile gets its own view here; any other UI view type falls back
			// to the base adapter.
			if (viewType == VIEW_TYPE_UI_ITEM_NEW) {
				return new ListItemNewView(parent.getContext(), bitmapTargetManager, getUiState(parent.getContext()));
			}
			return super.createViewUi(parent, viewType);
		}

		@Override
		protected View createViewFolder(ViewGroup parent) {
			return new ListItemFolderView(parent.getContext());
		}

		@Override
		protected View createViewItem(ViewGroup parent) {
			// The flag getFolderId() != null tells each project view whether the list is inside a
			// stored folder.
			return new ListItemProjectView(getActivity(), bitmapTargetManager, projectManager, formatter, dialogLauncher, messageManager, getFolderId() != null, userManager);
		}

		@Override
		protected void bindFolder(View view, Folder folder) {
			((ListItemFolderView) view).setFolder(folder);
		}

		@Override
		protected void bindViewItem(View itemView, Project model) {
			((ListItemProjectView) itemView).setItem(model, canMoveToFolder());
		}

		/**
		 * Forwards to the base adapter's setEnabledViewNew, so the outer class can switch the
		 * new-project tile on and off.
		 */
		private void setEnabledNew(boolean enabled) {
			setEnabledViewNew(enabled);
		}
	}

	/**
	 * Reads the "type" argument; with no arguments or no such key it falls back to a plain project
	 * folder, as at the top level.
	 */
	private int getFolderType() {
		final Bundle arguments = getArguments();
		return arguments == null ? Folder.TYPE_PROJECTS : arguments.getInt("type", Folder.TYPE_PROJECTS);
	}

	/**
	 * The id of the stored folder shown, null at the top level and in dynamic folders.
	 */
	private Long getFolderId() {
		final Bundle arguments = getArguments();
		// The type check wins over the id: arguments with type TYPE_DYNAMIC_PROJECTS_TODAY and an
		// id of 5 still yield null.
		return arguments != null && arguments.containsKey("id") && !Folder.isTypeDynamic(getFolderType()) ? arguments.getLong("id") : null;
	}

	/**
	 * Dynamic folders exist only in memory, with a type and a title but no stored id; the today
	 * type gets the today title, and any other type gets the all title.
	 */
	private static Folder createDynamicFolder(Context context, int type) {
		final Folder folder = new Folder();
		folder.type = type;
		folder.title = context.getString(type == Folder.TYPE_DYNAMIC_PROJECTS_TODAY ? R.string.projects_today : R.string.projects_all);
		return folder;
	}

	/**
	 * Midnight at the start of the current day in the device's default time zone. A project
	 * updated exactly at that instant still counts as today, because reload tests !before.
	 */
	private static Date getToday() {
		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Reads the folders and projects of the logged-in user (or the guest) again.
	 */
	private void reload() {
		final Context context = getActivity();
		if (adapter == null || context == null) {
			return;
		}
		final User user = userManager.getLoggedIn();
		final int type = getFolderType();
		final Long folderId = getFolderId();

		// Reads every stored project folder of the user, sorted by title and without deleted ones,
		// whichever folder is shown.
		final List<Folder> stored = new Select().from(Folder.class)
				.where("user_id = ? AND type = ? AND deleted = 0", UserManager.getUserId(user), Folder.TYPE_PROJECTS)
				.orderBy("title")
				.execute();
		// Ids of the folders that still exist, used below to find projects whose folder is
		// missing.
		final Set<Long> storedIds = new HashSet<>();
		for (Folder folder : stored) {
			storedIds.add(folder.getId());
		}

		final List<Project> projects = new ArrayList<>();
		final Date today = getToday();
		// All non-deleted projects of the user are read, and the filtering is done in memory.
		for (Project model : new Select().from(Project.class).where("user_id = ? AND deleted = 0", UserManager.getUserId(user)).<Project>execute()) {
			// A project is kept if any case matches: in the all folder always, in today only with
			// a non-null date from midnight on, in a stored folder when its folderId matches, and
			// at the top level when its folder is not among the stored ones.
			final Date date = model.getDateUpdatedForUser();
			// A project whose folder is gone counts as outside any folder.
			if (type == Folder.TYPE_DYNAMIC_PROJECTS_ALL
					|| (type == Folder.TYPE_DYNAMIC_PROJECTS_TODAY && date != null && !date.before(today))
					|| (folderId != null && model.folderId == folderId)
					|| (!Folder.isTypeDynamic(type) && folderId == null && !storedIds.contains(model.folderId))) {
				projectManager.hasConflict(model);
				projects.add(model);
			}
		}
		// Newest first; projects never dated last.
		Collections.sort(projects, (a, b) -> {
			final Date da = a.getDateUpdatedForUser(), db = b.getDateUpdatedForUser();
			// When da is null and db is set the result is 1, which puts a after b; when both are
			// null they compare equal; otherwise db.compareTo(da) reverses date order, so 10:00
			// sorts before 09:00.
			return da == null ? (db == null ? 0 : 1) : db == null ? -1 : db.compareTo(da);
		});

		final List<Folder> folders = new ArrayList<>();
		// Folder tiles appear only at the top level, first the two dynamic ones and then the
		// stored ones in title order; inside any folder the list is empty.
		if (!Folder.isTypeDynamic(type) && folderId == null) {
			folders.add(createDynamicFolder(context, Folder.TYPE_DYNAMIC_PROJECTS_ALL));
			folders.add(createDynamicFolder(context, Folder.TYPE_DYNAMIC_PROJECTS_TODAY));
			folders.addAll(stored);
		}

		adapter.setFolders(folders);
		// The tile is enabled whenever no stored folder is shown, which includes the dynamic
		// folders, since getFolderId returns null there.
		adapter.setEnabledNew(folderId == null);
		adapter.setItems(projects);
	}

	/**
	 * Opens a new project in the 2D editor; back returns here.
	 */
	private void createProject() {
		// The editor's cache takes a project without id for the last new one: a new one is made.
		HelperProjectPersistence.clear();
		// An empty bundle opens a project without id. setPrevious makes back return to this list
		// with the same folder arguments.
		new ContentRequestBuilder(Project2D.class, new Bundle())
				.setProjectOpenData(StatisticsEventProjects.ProjectOpenedSource.projects, true)
				.setPrevious(new ContentRequestBuilder(Projects.class, getArguments()))
				.request();
	}

	private void showFabMenu() {
		final FragmentActivity activity = getActivity();
		// The menu is anchored to the activity's R.id.fab view; without an activity or that view,
		// nothing is shown.
		final View fab = activity == null ? null : activity.findViewById(R.id.fab);
		if (fab == null) {
			return;
		}
		// The listener returns true for the three known items and false for anything else, which
		// leaves that item unhandled.
		final PopupMenuTinted menu = new PopupMenuTinted(activity, fab, R.menu.projects_new, R.color.popupmenu_icon, item -> {
			final int id = item.getItemId();
			if (id == R.id.action_new_project) {
				StatisticsEventProjects.INSTANCE.projectCreate(StatisticsEventProjects.ProjectCreateSource.projects_new_project_fab);
				createProject();
			} else if (id == R.id.action_import_project) {
				helperProjectImport.pick(activity);
			} else if (id == R.id.action_new_folder) {
				// A new folder is always created as a project folder through the FolderEdit
				// dialog.
				final Bundle arguments = new Bundle();
				arguments.putInt("type", Folder.TYPE_PROJECTS);
				dialogLauncher.create(FolderEdit.class).setArguments(arguments).launch();
			} else {
				return false;
			}
			return true;
		});
		menu.setIcon(activity, R.id.action_new_project, R.drawable.icon_new_project);
		menu.setIcon(activity, R.id.action_import_project, R.drawable.icon_import);
		menu.setIcon(activity, R.id.action_new_folder, R.drawable.icon_folder_plus);
		menu.show();
	}

	@Override
	public UiState getUiState(Context context) {
		final UiState state = new UiState(context, UiState.DrawerState.Unlocked, R.color.ui_toolbar_background, R.color.toolbar, true, false);
		final Long folderId = getFolderId();
		// The title comes from the stored folder if it is found. A dynamic type uses its dynamic
		// folder's title. In any other case, including a stored folder that is not found, the
		// general projects title is used.
		final Folder folder = folderId == null ? null : folderManager.getById(userManager.getLoggedIn(), folderId);
		state.title = folder != null ? folder.title
				: Folder.isTypeDynamic(getFolderType()) ? createDynamicFolder(context, getFolderType()).title
				: context.getString(R.string.menu_projects);
		return state;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final Context context = inflater.getContext();

		list = new GridRecyclerView(context);
		// Half of the item margin pads the list on the left, right and bottom; with clipToPadding
		// off, items scroll through that padding.
		final int margin = context.getResources().getDimensionPixelSize(R.dimen.project_list_item_margin) / 2;
		list.setPadding(margin, 0, margin, margin);
		list.setClipToPadding(false);
		list.addItemDecoration(new ItemDecorationSpacer(R.dimen.project_list_item_margin));
		// The adapter must exist before reload below, which returns early while it is null.
		list.setAdapter(adapter = new Adapter(list.getLayoutManager()));

		refresh = new SwipeRefreshLayout(context);
		refresh.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Pulling starts a synchronization; the spinner is stopped through the synchronization
		// event below, not here.
		refresh.setOnRefreshListener(() -> synchronizationManager.synchronize());

		// This is the first fill; every later one comes from the events below.
		reload();
		list.setContentBundle(getArguments());

		// Each of these events reloads the whole list from the database.
		Events.projectsChanged.observe(this, value -> reload());
		Events.listFolderChanged.observe(this, value -> reload());
		Events.userChanged.observe(this, value -> reload());
		Events.synchronization.observe(this, inProgress -> {
			// Any value other than true, null included, counts as finished.
			if (inProgress == null || !inProgress) {
				refresh.setRefreshing(false);
			}
		});
		// Requests are cleared once handled, so a later list does not act on them again.
		Events.projectCreateRequest.observe(this, value -> {
			if (value != null) {
				Events.projectCreateRequest.setValue(null);
				createProject();
			}
		});
		// Cleared the same way as the create request, so one click opens the menu only once.
		Events.fabClicked.observe(this, value -> {
			if (value != null) {
				Events.fabClicked.setValue(null);
				showFabMenu();
			}
		});

		return refresh;
	}

	@Override
	protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final FragmentActivity activity = getActivity();
		// The folder id goes to statistics as a string, and as null at the top level and in
		// dynamic folders.
		StatisticsEventProjects.INSTANCE.projects(getFolderId() == null ? null : String.valueOf(getFolderId()), null);
		unlockedItemNotification.queue();
		adsManager.preload(activity);
		// A link or project file the app was opened with.
		if (activity != null) {
			helperHandleActionView.handle(activity, activity.getIntent());
		}
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent application) {
		application.inject(this);
	}
}

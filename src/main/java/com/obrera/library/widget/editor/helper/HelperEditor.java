package com.obrera.library.widget.editor.helper;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.badlogic.gdx.math.Vector3;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.Project;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRuler;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.model.item.builder.ItemBuilder;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.catalog.CatalogViewHelper;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.editaction.ResizeAction;
import com.obrera.library.widget.editor.editaction.RotateAction;
import com.obrera.library.widget.editor.editor2d.Editor2D;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigation;
import com.obrera.library.widget.editor.menu.EditorMenu;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder;
import com.obrera.library.widget.editor.projectresources.ProjectHistory;
import com.obrera.library.widget.editor.projectresources.ProjectResourcesProvider;
import com.obrera.library.widget.editor.projectresources.ProjectRulers;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import rx.Observable;

/**
 * Drives one editor screen (2D or 3D): loads the project into the editor, keeps its history and
 * rulers, turns menu actions and gestures into edit actions, saves after every change and builds
 * the toolbar menu. The screen hands over its views in setup and tells the helper about its
 * lifecycle.
 */
public class HelperEditor {

	/**
	 * The screen showing the editor.
	 */
	public interface Listener {
		/**
		 * The project could not be opened; the screen closes.
		 */
		void onProjectLoadFailed();

		/**
		 * The user asked for the other editor (2D or 3D), or for VR. The project is saved already.
		 */
		void onModeChangeRequested(boolean cardboard);

		/**
		 * The user asked for a snapshot of the project.
		 */
		void onSnapshotRequested();
	}

	/**
	 * The view options (ViewOptions.toBundle()) in the editor's state and in the arguments of a
	 * switch between the 2D and 3D screens.
	 */
	public static final String KEY_VIEW_OPTIONS = "viewOptions";

	/**
	 * Angles within this many degrees of a multiple of 45 snap onto it.
	 */
	private static final float ANGLE_SNAP = 5;

	private final ProjectManager projectManager;
	private final MenuManager menuManager;
	private final SynchronizationManager synchronizationManager;
	private final ItemBuilder itemBuilder;
	private final UserManager userManager;
	private final DialogLauncher dialogLauncher;
	private final ProjectResourcesProvider projectResourcesProvider;
	private final BuiltInDataManager builtInDataManager;
	private final EditorPopupBuilder editorPopupBuilder;
	private final LogRecordManager logRecordManager;
	private final ApplicationConfiguration configuration;
	private final AdsManager adsManager;
	private final MessageManager messageManager;
	private final HelperProjectPersistence helperProjectPersistence;
	private final EditorMenu helperMenu;

	public final HelperEditorStatistics helperStatistics = new HelperEditorStatistics(this);
	private final HelperEditorPreloader helperPreloader = new HelperEditorPreloader(this);
	private final HelperEditorProjectLoader projectLoader;
	private final HelperMove helperMove = new HelperMove();
	private final ItemLayout layout = new ItemLayout();

	CatalogViewHelper catalogViewHelper = null;
	Bundle catalogViewHelperState = null;
	HelperEditorModeSwitch modeSwitch = null;

	private FragmentActivity activity = null;
	private FrameLayout view = null;
	private Editor editor = null;
	private Listener listener = null;
	private Bundle setupArguments = new Bundle();
	private boolean readOnly = true;
	private boolean stopping = false;
	private boolean modeSwitchRequested = false;

	private Project project = null;
	private ItemProject itemProject = null;
	private ProviderUid providerUid = null;
	private ProjectHistory history = null;
	private ProjectRulers rulers = null;
	private ViewOptions viewOptions = new ViewOptions.Builder().build();
	private View[] virtualJoysticks = {};

	private Item itemModified = null;
	private final ItemLayout layoutModified = new ItemLayout();

	public HelperEditor(ProjectManager projectManager, MenuManager menuManager, SynchronizationManager synchronizationManager, ItemBuilder itemBuilder, UserManager userManager, DialogLauncher dialogLauncher, ProjectResourcesProvider projectResourcesProvider, BuiltInDataManager builtInDataManager, EditorPopupBuilder editorPopupBuilder, LogRecordManager logRecordManager, ApplicationConfiguration configuration, AdsManager adsManager, MessageManager messageManager, HelperProjectPersistence helperProjectPersistence, EditorMenu helperMenu) {
		this.projectManager = projectManager;
		this.menuManager = menuManager;
		this.synchronizationManager = synchronizationManager;
		this.itemBuilder = itemBuilder;
		this.userManager = userManager;
		this.dialogLauncher = dialogLauncher;
		this.projectResourcesProvider = projectResourcesProvider;
		this.builtInDataManager = builtInDataManager;
		this.editorPopupBuilder = editorPopupBuilder;
		this.logRecordManager = logRecordManager;
		this.configuration = configuration;
		this.adsManager = adsManager;
		this.messageManager = messageManager;
		this.helperProjectPersistence = helperProjectPersistence;
		this.helperMenu = helperMenu;
		this.projectLoader = new HelperEditorProjectLoader(this, dialogLauncher, helperProjectPersistence);
	}

	/**
	 * Snaps to the nearest multiple of 45 degrees when closer than ANGLE_SNAP: 43 gives 45, 30
	 * stays 30.
	 */
	public static float angleSnap(float angle) {
		final float snapped = Math.round(angle / 45f) * 45f;
		return Math.abs(snapped - angle) < ANGLE_SNAP ? snapped : angle;
	}

	/**
	 * Starts loading the project named by the arguments (see ProjectLoadId and
	 * Editor.ARGUMENT_PROJECT_*). state is what getEditorState returned before the screen was
	 * recreated, or null.
	 */
	public void setup(FragmentActivity activity, LifecycleOwner owner, FrameLayout view, Editor editor, Bundle arguments, Bundle state, Listener listener) {
		this.activity = activity;
		this.view = view;
		this.editor = editor;
		this.listener = listener;
		this.setupArguments = arguments == null ? new Bundle() : arguments;
		this.readOnly = setupArguments.getBoolean(Editor.ARGUMENT_PROJECT_READ_ONLY, false);
		this.helperProjectPersistence.setReadOnly(readOnly);

		final Bundle options = state != null && state.getBundle(KEY_VIEW_OPTIONS) != null ? state.getBundle(KEY_VIEW_OPTIONS) : setupArguments.getBundle(KEY_VIEW_OPTIONS);
		if (options != null) {
			viewOptions = new ViewOptions.Builder(options).build();
		}

		editor.setHelper(this);

		Events.editorHistoryAdd.observe(owner, event -> {
			if (event != null) {
				// Taken, so an editor opened later does not get it again.
				Events.editorHistoryAdd.setValue(null);
				addHistoryEvent(event);
			}
		});
		Events.editorHistoryChanged.observe(owner, action -> invalidateOptionsMenu());
		Events.editorProjectFloorsModified.observe(owner, signal -> reloadEditor().subscribe(new RxSubscriberSafe<>()));

		helperPreloader.setLoadingProject(true);
		projectLoader.load(setupArguments, state, listener);
	}

	/**
	 * The catalog with its buttons, for screens that add items.
	 */
	public void setupCatalog(FrameLayout catalogContainer, FloatingActionButton fabOpen, FloatingActionButton fabCatalog, boolean catalogIsPinned) {
		catalogViewHelper = new CatalogViewHelper(activity, catalogContainer, fabOpen, fabCatalog, catalogIsPinned, this);
	}

	/**
	 * The on-screen sticks of the 3D screen, shown while the view options ask for them.
	 */
	public void setupVirtualJoysticks(View... joysticks) {
		virtualJoysticks = joysticks;
		showVirtualJoysticks();
	}

	private void showVirtualJoysticks() {
		for (View joystick : virtualJoysticks) {
			joystick.setVisibility(viewOptions.virtualJoystick ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The 3D navigation mode button.
	 */
	public void setupModeSwitch(FloatingActionButton button) {
		modeSwitch = new HelperEditorModeSwitch(this, button, view, configuration);
	}

	void onProjectItemLoaded(Listener listener, Bundle state, ProjectLoadInfo info) {
		if (editor == null) {
			return;
		}

		project = info.getModel();
		itemProject = info.getItem();
		providerUid = new ProviderUid(itemProject);
		history = projectResourcesProvider.getHistory(itemProject);
		rulers = projectResourcesProvider.getRulers(itemProject);

		if (state != null) {
			catalogViewHelperState = state.getBundle(Editor.KEY_CATALOG);
		}

		// The plan view gets its scene only now, so it is first placed on this project. The
		// scene is only assigned here; setItemProject loads it.
		if (editor instanceof Editor2D && ((Editor2D) editor).getScene() == null) {
			((Editor2D) editor).setScene(new Scene2D());
		}

		helperPreloader.setLoadingScene(true);
		editor.setItemProject(itemProject).subscribe(new RxSubscriberSafe<Editor.LoadingData>() {
			@Override
			public void onNext(Editor.LoadingData loadingData) {
				helperPreloader.reset(loadingData);
			}

			@Override
			public void onCompleted() {
				final Bundle editorState = state == null ? null : state.getBundle(Editor.KEY_EDITOR);
				if (editorState != null && editor != null) {
					editor.setState(editorState);
				}
				helperPreloader.setLoadingScene(false);
				helperPreloader.setLoadingProject(false);
				helperStatistics.editorOpened();
				// Opened from the projects, not recreated or reached by a switch from the other editor.
				if (state == null && !setupArguments.containsKey(KEY_VIEW_OPTIONS)) {
					showInterstitial(AdsManager.Slot.interstitial_editor_open);
				}
				invalidateOptionsMenu();
			}

			@Override
			public void onErrorSafe(Throwable e) {
				helperPreloader.setLoadingScene(false);
				onProjectItemLoadFailed(e, true);
			}
		});
	}

	void onProjectItemLoadFailed(Throwable error, boolean showMessage) {
		helperPreloader.setLoadingProject(false);
		if (showMessage && error != null) {
			messageManager.queue(error);
		}
		if (listener != null) {
			listener.onProjectLoadFailed();
		}
	}

	/**
	 * Records a pair of actions in the history; with execute the forward action is applied first.
	 * Actions that come from a gesture are already applied. Every change is saved.
	 */
	public void addHistoryAction(EditAction action, EditAction actionBack, boolean execute) {
		if (history == null || itemProject == null || editor == null) {
			return;
		}
		history.add(action, actionBack);
		if (execute) {
			editor.execute(action, itemProject, builtInDataManager);
			repaint();
		}
		saveProject(true);
		invalidateOptionsMenu();
	}

	/**
	 * A popup's change, made and recorded. postValue hands on only the last of the values posted
	 * meanwhile, so the ones before it that the history lacks come first.
	 */
	private void addHistoryEvent(Events.EditorHistoryAdd event) {
		final Events.EditorHistoryAdd previous = event.getPrevious();
		if (previous != null && history != null && !history.isLast(previous.getAction(), previous.getActionOld())) {
			addHistoryEvent(previous);
		}
		addHistoryAction(event.getAction(), event.getActionOld(), true);
	}

	/**
	 * Adds a catalog item at the given point of the view, or in its middle.
	 */
	public void addItem(CatalogItem catalogItem, PointF point, StatisticsEventEditor.ItemAddSource source) {
		final ItemFloor floor = itemProject == null ? null : itemProject.getActiveFloor();
		if (floor == null || editor == null || view == null || readOnly) {
			return;
		}

		final Item item = itemBuilder.createItemFromUri(ItemBuilder.createItemUri(catalogItem), floor, providerUid);
		if (item == null) {
			return;
		}

		final PointF position = editor.project(point != null ? point : new PointF(view.getWidth() / 2f, view.getHeight() / 2f));
		item.setLayout(item.getLayout(layout).setPosition(position.x, position.y));
		HelperEditorActions.INSTANCE.addItem(this, itemProject, item, source);
	}

	/**
	 * Menu actions wait while the project loads or the screen stops.
	 */
	public boolean canExecuteMenuListener() {
		return editor != null && itemProject != null && !stopping && !helperPreloader.isLoadingInProgress();
	}

	/**
	 * Item actions also need a writable project and an item the user may use (to edit, when edit);
	 * a locked catalog item asks for a purchase instead, as in the catalog.
	 */
	public boolean canExecuteItemAction(Item item, boolean edit) {
		if (item == null || readOnly || !canExecuteMenuListener()) return false;
		if (userManager.getCanUseItem(userManager.getLoggedIn(), item, edit)) return true;
		Events.purchase.postValue(new Events.Purchase(ProductSkuType.TYPE_CATALOG, ((ItemNs) item).getModelId()));
		return false;
	}

	/**
	 * Walls and points belong to their room and are not copied alone; rulers are.
	 */
	public boolean getCanClone(Item item) {
		return item != null && !(item instanceof ItemPoint) && (!(item instanceof ItemWall) || item instanceof ItemRuler);
	}

	/**
	 * The scene point the 2D view starts on: the middle of the active floor's rooms, or of the
	 * earth when the floor has none.
	 */
	public PointF getDefaultPosition() {
		final Vector2 sum = new Vector2();
		int count = 0;
		final ItemFloor floor = itemProject == null ? null : itemProject.getActiveFloor();
		if (floor != null) {
			final Vector2 position = new Vector2();
			for (final Item item : floor.getChildren()) {
				if (item instanceof ItemGround) {
					sum.add(item.getLayout(layout).getPosition(position));
					count++;
				}
			}
		}
		if (count > 0) {
			return new PointF(sum.x / count, sum.y / count);
		}
		final PointF size = itemProject == null || itemProject.getEarth() == null ? new PointF() : itemProject.getEarth().getSize();
		return new PointF(size.x / 2, size.y / 2);
	}

	public Editor getEditor() {
		return editor;
	}

	/**
	 * What the screen keeps to recreate the editor as it is: the editor's and the catalog's state
	 * and the view options.
	 */
	public Bundle getEditorState() {
		final Bundle state = new Bundle();
		if (editor != null) {
			state.putBundle(Editor.KEY_EDITOR, editor.getState());
		}
		if (catalogViewHelper != null) {
			state.putBundle(Editor.KEY_CATALOG, catalogViewHelper.getState());
		}
		state.putBundle(KEY_VIEW_OPTIONS, viewOptions.toBundle());
		return state;
	}

	public HelperEditorPreloader getHelperPreloader() {
		return helperPreloader;
	}

	public ItemProject getItemProject() {
		return itemProject;
	}

	public Project getProject() {
		return project;
	}

	public ProviderUid getProviderUid() {
		return providerUid;
	}

	public ProjectRulers getRulers() {
		return rulers;
	}

	public Bundle getSetupArguments() {
		return setupArguments;
	}

	/**
	 * A copy of the arguments the editor was set up with, holding the project's id, which a new
	 * project gets only on save.
	 */
	public Bundle getProjectArguments() {
		final Bundle arguments = new Bundle(setupArguments);
		if (project != null && project.getId() != null) {
			arguments.putLong(ProjectLoadId.KEY_ID, project.getId());
		}
		return arguments;
	}

	public View getView() {
		return view;
	}

	public ViewOptions getViewOptions() {
		return viewOptions;
	}

	/**
	 * Undo or redo one step.
	 */
	public void historyGo(boolean undo) {
		if (history == null || itemProject == null || editor == null) {
			return;
		}
		final EditAction action = history.move(undo);
		if (action != null) {
			select(null);
			editor.execute(action, itemProject, builtInDataManager);
			repaint();
			saveProject(true);
			invalidateOptionsMenu();
		}
	}

	public void invalidateOptionsMenu() {
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	public boolean isEditor2D() {
		return editor instanceof Editor2D;
	}

	public boolean isEditor3D() {
		return editor != null && !(editor instanceof Editor2D);
	}

	/**
	 * The VR editor runs without this helper.
	 */
	public boolean isEditor3DVR() {
		return false;
	}

	public boolean isItemPropertiesPopupVisible() {
		return editorPopupBuilder.isPropertiesVisible();
	}

	public boolean isModeSwitchRequested() {
		return modeSwitchRequested;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void log(String action, String data) {
		logRecordManager.saveAndPost(new LogRecord(action, data));
	}

	/**
	 * The screen's menu. Null after dispose.
	 */
	public MenuBuilder createMenu(Menu menu, MenuInflater inflater) {
		return helperMenu.setup(activity, this, inflater, menu, userManager.getLoggedIn() != null, itemProject, project, history, helperPreloader.isLoadingInProgress(), stopping, activity != null && SystemUtils.hasSensorGyroscope(activity));
	}

	/**
	 * Switches to the other editor, or to VR; the project is saved first.
	 */
	public void changeMode(boolean cardboard) {
		if (modeSwitchRequested || !canExecuteMenuListener()) {
			invalidateOptionsMenu();
			return;
		}
		// VR opens over this editor, which stays: only a switch to the other editor stays pending.
		modeSwitchRequested = !cardboard;
		if (cardboard) {
			helperStatistics.editorModeVR();
		} else {
			helperStatistics.editorMode(!isEditor3D());
			if (isEditor2D()) {
				showInterstitial(AdsManager.Slot.interstitial_editor_2d_to_3d);
			}
		}
		saveProject(false);
		invalidateOptionsMenu();
		listener.onModeChangeRequested(cardboard);
	}

	/**
	 * A move of the selected item begins; moveEnd records it.
	 */
	public void moveStart() {
		moveStart(true);
	}

	/**
	 * With startEditor false only the history snapshot is taken, as the editor starts the move
	 * itself.
	 */
	public void moveStart(boolean startEditor) {
		if (editor == null) {
			return;
		}
		helperMove.start(editor.getSelectedItem());
		if (startEditor) {
			editor.moveStart();
		}
	}

	public void moveUpDown(float value) {
		if (editor != null) {
			editor.moveUpDown(value);
		}
	}

	public void moveEnd() {
		if (editor == null) {
			return;
		}
		editor.moveEnd();
		final Pair<? extends EditAction, ? extends EditAction> actions = helperMove.end();
		if (actions != null) {
			addHistoryAction(actions.first, actions.second, false);
		}
	}

	public Observable<Void> reloadEditor() {
		if (editor == null || itemProject == null) {
			return Observable.empty();
		}
		helperPreloader.setLoadingScene(true);
		return editor.setItemProject(itemProject)
			.doOnNext(helperPreloader::reset)
			.doOnTerminate(() -> {
				helperPreloader.setLoadingScene(false);
				invalidateOptionsMenu();
			})
			.ignoreElements()
			.cast(Void.class);
	}

	/**
	 * The 2D painter takes the scene again, so added or removed rulers and items show.
	 */
	public void repaint() {
		if (editor instanceof Editor2D) {
			((Editor2D) editor).setScene();
		}
	}

	public void requestSnapshot() {
		if (canExecuteMenuListener()) {
			saveProject(false);
			listener.onSnapshotRequested();
			showInterstitial(AdsManager.Slot.interstitial_snapshot);
		}
	}

	/**
	 * The slot's interstitial ad over the screen, when AdsManager's rules allow one (unpaid users
	 * past them, with an ad loaded); the editor does not wait for it.
	 */
	private void showInterstitial(AdsManager.Slot slot) {
		if (activity != null && adsManager.canShowInterstitial(slot)) {
			adsManager.showAdQuiet(activity, slot).subscribe(new RxSubscriberSafe<>());
		}
	}

	/**
	 * The gizmo resizes the selected item; resizeEnd records it.
	 */
	public void resizeStart() {
		itemModified = editor == null ? null : editor.getSelectedItem();
		if (itemModified != null) {
			itemModified.getLayout(layoutModified);
		}
	}

	public void resizeEnd() {
		final Item item = itemModified;
		itemModified = null;
		if (item == null || editor == null) {
			return;
		}
		editor.moveEnd();
		item.getLayout(layout);
		final Vector3 scale = layout.getScale(new Vector3());
		final Vector3 position = layout.getPosition(new Vector3());
		final Vector3 scaleOld = layoutModified.getScale(new Vector3());
		final Vector3 positionOld = layoutModified.getPosition(new Vector3());
		if (!scale.equals(scaleOld) || !position.equals(positionOld)) {
			addHistoryAction(new ResizeAction(item.getUid(), scale, position), new ResizeAction(item.getUid(), scaleOld, positionOld), false);
		}
	}

	/**
	 * A rotation of the selected item begins; rotateEnd records it.
	 */
	public void rotateStart(boolean aroundY) {
		itemModified = editor == null ? null : editor.getSelectedItem();
		if (itemModified != null) {
			itemModified.getLayout(layoutModified);
			editor.rotateStart(0, aroundY);
		}
	}

	public void rotate(float degrees, boolean aroundY) {
		if (editor != null && itemModified != null) {
			editor.rotate(degrees, aroundY);
		}
	}

	public void rotateEnd() {
		final Item item = itemModified;
		itemModified = null;
		if (item == null || editor == null) {
			return;
		}
		editor.rotateEnd(item);
		editor.moveEnd();
		final Vector3 rotation = item.getLayout(layout).getRotation(new Vector3());
		final Vector3 rotationOld = layoutModified.getRotation(new Vector3());
		if (!rotation.equals(rotationOld)) {
			addHistoryAction(new RotateAction(item.getUid(), rotation), new RotateAction(item.getUid(), rotationOld), false);
		}
	}

	/**
	 * Saves the project in the background, or at once when the screen closes.
	 */
	public void saveProject(boolean isBackground) {
		if (project != null && itemProject != null) {
			helperProjectPersistence.save(activity, project, itemProject, isBackground);
		}
	}

	public void saveProjectToFile() {
		if (project == null || itemProject == null || activity == null) {
			return;
		}
		helperPreloader.setExecutingLongAction(true);
		helperProjectPersistence.saveToFile(activity, project, itemProject)
			.observeOn(RxSchedulers.mainThread)
			.subscribe(new RxSubscriberSafe<String>() {
				@Override
				public void onCompleted() {
					helperPreloader.setExecutingLongAction(false);
				}

				@Override
				public void onErrorSafe(Throwable e) {
					onCompleted();
				}
			});
	}

	public void select(Item item) {
		if (editor != null) {
			editor.setSelected(item).subscribe(new RxSubscriberSafe<Void>() {
				@Override
				public void onCompleted() {
					invalidateOptionsMenu();
				}
			});
		}
	}

	/**
	 * A tap selects the item under it (or nothing); a popup left open is closed.
	 */
	public void selectItem(Item item, boolean fromEditor) {
		if (fromEditor) {
			editorPopupBuilder.close();
		}
		select(item);
	}

	/**
	 * Several items under the point are offered in a list; one is selected at once.
	 */
	public Observable<Void> selectItemRequest(PointF point, Item[] items) {
		return Observable.<Void>create(subscriber -> {
			if (items.length > 1 && activity != null) {
				editorPopupBuilder.buildItemSelectChooser(activity, this, point, items);
			} else {
				selectItem(items.length == 0 ? null : items[0], true);
			}
			subscriber.onCompleted();
		}).subscribeOn(RxSchedulers.mainThread);
	}

	/**
	 * The options as the project settings left them; the plan is drawn with them.
	 */
	public void setViewOptions(ViewOptions viewOptions) {
		this.viewOptions = viewOptions;
		showVirtualJoysticks();
		repaint();
	}

	public void setNavigationMode3D(Editor3DNavigation.Navigation navigation) {
		viewOptions = new ViewOptions.Builder(viewOptions).setNavigation3D(navigation).build();
		if (editor != null && isEditor3D()) {
			reloadEditor().subscribe(new RxSubscriberSafe<>());
		}
	}

	/**
	 * A changed object must be visible, so hidden objects are shown again.
	 */
	public void setViewOptionShowObjects() {
		if (!viewOptions.objects) {
			viewOptions = new ViewOptions.Builder(viewOptions).setObjects(true).build();
		}
	}

	public void showProperties(Item item) {
		if (activity != null && itemProject != null && item != null) {
			editorPopupBuilder.buildProperties(activity, this, itemProject, item);
			invalidateOptionsMenu();
		}
	}

	public void showWarning(ErrorMessageException error) {
		messageManager.queue(error);
	}

	/**
	 * The screen is closing: the project is saved, nothing more is done.
	 */
	public void onStopping() {
		stopping = true;
		saveProject(false);
		invalidateOptionsMenu();
	}

	/**
	 * Releases the editor and the views; the helper is not used afterwards.
	 */
	public Observable<Void> dispose() {
		helperStatistics.editorClosed();
		helperMenu.dispose();
		editorPopupBuilder.close();
		Observable<Void> result = editor == null ? Observable.empty() : editor.disposeObserve();
		if (catalogViewHelper != null) {
			result = result.mergeWith(catalogViewHelper.dispose(null));
			catalogViewHelper = null;
		}
		if (modeSwitch != null) {
			result = result.mergeWith(modeSwitch.dispose());
			modeSwitch = null;
		}
		editor = null;
		activity = null;
		view = null;
		return result;
	}
}

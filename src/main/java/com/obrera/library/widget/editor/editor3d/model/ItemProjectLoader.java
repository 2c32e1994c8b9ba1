/*
 * Turns a project into a flat list of 3D builder instances and loads them in stages, reporting
 * progress through an Rx Observable. load() runs on a pool thread. Each batch's background build
 * runs on a single-thread executor, one loader at a time. The batch's scene-side build is then
 * posted to the scene as renderRunnable while the loading thread yields until loadComplete is set
 * under lock. After each batch, post() emits a LoadingData with the percent done and the current
 * model instances. stop() flags the shared LoadingState, and every wait loop and runnable polls
 * that flag.
 */
package com.obrera.library.widget.editor.editor3d.model;

import com.obrera.library.R;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editor3d.Editor3DInterface;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderFactory;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderInstance;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderModel;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;

public class ItemProjectLoader {

	/**
	 * Holds one progress step: the percent done, a snapshot of the model instances, and the
	 * startedLoadingModels value at the moment it was emitted.
	 */
	public static class LoadingData extends Editor.LoadingData {

		public final Model3DInstance[] models;
		public final boolean startedLoadingModels;

		private LoadingData(Integer progress, Model3DInstance[] models, boolean startedLoadingModels) {
			super(progress);
			this.models = models;
			this.startedLoadingModels = startedLoadingModels;
		}
	}

	/**
	 * loadComplete and loadError are written by both the loading thread and the scene thread, so
	 * every access after construction goes through lock.
	 */
	private boolean loadComplete = false;
	private Throwable loadError = null;
	private final Runnable renderRunnable = new Runnable() {
		@Override
		public void run() {
			// Builds each pending loader on the scene thread, skipping the build once stopping,
			// then refreshes every instance. loadComplete is set on both the success path and the
			// error path, so the loading thread's wait loop always ends once this has run.
			Throwable error = null;
			if (loadersForRunnable != null) {
				try {
					for (Model3DBuilderInstance loader : loadersForRunnable) {
						if (modelLoader.isStopping(state)) {
							continue;
						}
						loader.build(scene.getApplication(), modelLoader);
					}
					// The placeholders are made here too, not by post on the loading thread: an
					// instance's transform uses libGDX's shared matrix scratch, as the frames do.
					for (Model3DBuilderInstance instance : list) {
						if (instance != null) instance.get(scene.getApplication(), placeholderBuilderInstance, modelLoader);
					}
				} catch (Throwable e) {
					error = e;
					synchronized (lock) {
						loadError = error;
						loadComplete = true;
					}
					return;
				}
			}
			synchronized (lock) {
				loadComplete = true;
			}
		}
	};

	/**
	 * Holds a copy of the batch, because loadLoaders clears its own list after the wait.
	 */
	private List<Model3DBuilderInstance> loadersForRunnable = null;

	private final AssetManager3D modelLoader;
	private final MessageManager messageManager;
	private final Editor3DInterface editor;
	private final Scene3D scene;
	private final Model3DBuilderInstance placeholderBuilderInstance;
	private final Model3DBuilderFactory modelBuilderFactory;
	private final Object lock = new Object();
	private final List<Model3DBuilderInstance> list;
	/**
	 * Handshake for one background build at a time: reset before each submit, then set by the
	 * task's finally even if it throws.
	 */
	private final AtomicBoolean loaderBackgroundComplete = new AtomicBoolean(false);

	private boolean startedLoadingModels = false;
	/**
	 * These flags are never reset, so across all load() calls at most one network error and one
	 * other error are queued.
	 */
	private boolean firstErrorNetworkShown = false;
	private boolean firstErrorNonNetworkShown = false;
	private LoadingState state = null;

	public ItemProjectLoader(ItemProject project, AssetManager3D modelLoader, MessageManager messageManager, Editor3DInterface editor, Scene3D scene, boolean renderGrid) {
		this.modelLoader = modelLoader;
		this.messageManager = messageManager;
		this.editor = editor;
		this.scene = scene;
		this.placeholderBuilderInstance = scene.getBuilderPlaceholder();
		this.modelBuilderFactory = new Model3DBuilderFactory();
		// Built once here; every load() call walks this same list.
		this.list = getModelInstanceBuilders(project, renderGrid);
	}

	/**
	 * Adds the item before its children, depth first, all at the same height.
	 */
	private void add(Item item, List<Model3DBuilderInstance> instances, boolean selectable, float height) {
		Model3DBuilderInstance.create(instances, item, modelBuilderFactory, selectable, height);
		Item[] children = item.getChildren();
		if (children != null && children.length > 0) {
			for (Item child : children)
				add(child, instances, selectable, height);
		}
	}

	private void addLoader(List<Model3DBuilderInstance> loaders, Model3DBuilderInstance loader) {
		// Only loaders that are not complete and have no model instance yet are queued, so later
		// catch-all stages skip work that was already done.
		if (loader != null && !loader.getIsComplete() && loader.getModelInstance() == null) loaders.add(loader);
	}

	private void addLoaderAndLoad(ExecutorService executorService, List<Model3DBuilderInstance> loaders, Model3DBuilderInstance loader, Subscriber<? super LoadingData> subscriber, int size) {
		addLoader(loaders, loader);
		// Flushes once the batch reaches size. For example, with size 5 the fifth room or wall
		// loads the batch and clears the list, and the next one starts a new batch.
		if (loaders.size() >= size) loadLoaders(executorService, loaders, subscriber);
	}

	/**
	 * Earth and grid sit at z 0 and the floors below the active one stack upward. For example,
	 * with floor heights 3 and 2.5 and active floor 2, floor 0 sits at 0, floor 1 at 3 and the
	 * active floor at 5.5. Only the active floor is selectable, and an active floor of null gives
	 * an empty list.
	 */
	private List<Model3DBuilderInstance> getModelInstanceBuilders(ItemProject project, boolean renderGrid) {
		List<Model3DBuilderInstance> list = new ArrayList<>();
		ItemFloor floor = project.getActiveFloor();
		if (floor != null) {
			ItemEarth earth = project.getEarth();
			float posZ = 0;
			add(earth, list, false, posZ);
			if (renderGrid) add(new ItemGrid(project.getEarth()), list, false, posZ);
			Integer floorIndex = project.getFloorNumber(floor);
			for (int i = 0; i < floorIndex; i++) {
				ItemFloor subFloor = project.getFloor(i);
				posZ = getModelInstanceBuilders(subFloor, list, false, posZ);
			}
			getModelInstanceBuilders(floor, list, true, posZ);
		}
		return list;
	}

	/**
	 * Called while holding lock. On stop or error it ends the loading state, then rethrows the
	 * stored error wrapped; load()'s catch reports the stored loadError rather than this wrapper.
	 */
	private void loadFinished(Subscriber<? super LoadingData> subscriber) {
		if(state.getStopping() || loadError != null) {
			modelLoader.finishLoading(state);
			if (loadError != null) {
				throw new RuntimeException(loadError);
			}
		}
	}

	/**
	 * Background builds run in order, with the loading thread yielding until each one finishes.
	 * Then one scene post builds the whole batch. A stop returns early and leaves the list
	 * uncleared.
	 */
	private void loadLoaders(ExecutorService executorService, List<Model3DBuilderInstance> loaders, Subscriber<? super LoadingData> subscriber) {
		if (loaders.isEmpty()) return;
		for (Model3DBuilderInstance loaderRaw : loaders) {
			final Model3DBuilderInstance loader = loaderRaw;
			loaderBackgroundComplete.set(false);
			executorService.execute(() -> {
				try { loader.buildBackground(modelLoader); }
				finally { loaderBackgroundComplete.set(true); }
			});
			while (!loaderBackgroundComplete.get()) {
				if (state.getStopping()) return;
				Thread.yield();
			}
			// Errors are checked twice: after the background build and again after the scene
			// build.
			showError(loader);
		}
		if (state.getStopping()) return;
		synchronized (lock) {
			loadersForRunnable = new ArrayList<>(loaders);
			loadComplete = false;
		}
		// If the scene refuses the post, the batch is marked complete so the wait loop below
		// cannot spin forever.
		if(!scene.post(renderRunnable)) {
			synchronized (lock) { loadComplete = true; }
		}
		while(true) {
			synchronized (lock) {
				if (loadComplete || state.getStopping()) {
					loadFinished(subscriber);
					break;
				}
			}
			Thread.yield();
		}
		post(subscriber);
		for (Model3DBuilderInstance loader : loaders) {
			if (state.getStopping()) continue;
			showError(loader);
		}
		loaders.clear();
	}

	/**
	 * Null entries count as loaded. For example, 8 entries with 3 null and 1 complete give 4/8, so
	 * 50. An empty list gives 0/0 = NaN, which Math.round turns into 0.
	 */
	private void post(Subscriber<? super LoadingData> subscriber) {
		if (state.getStopping()) return;
		List<Model3DInstance> list = new ArrayList<>();
		int loadedCount = 0;
		for (Model3DBuilderInstance instance : this.list) {
			if (instance == null) {
				loadedCount++;
				continue;
			}
			if (instance.getIsComplete()) loadedCount++;
			Model3DInstance model = instance.get(scene.getApplication(), placeholderBuilderInstance, modelLoader);
			if (model != null) list.add(model);
		}
		if (state.getStopping()) return;
		subscriber.onNext(new LoadingData(Math.round((float) loadedCount / this.list.size() * 100f), list.toArray(new Model3DInstance[0]), startedLoadingModels));
	}

	/**
	 * Emits 0% first, runs the background half of asset setup on this thread, then waits for the
	 * scene thread to run setup() the same way loadLoaders waits.
	 */
	private void setup(Subscriber<? super LoadingData> subscriber) {
		subscriber.onNext(new LoadingData(0, new Model3DInstance[]{}, startedLoadingModels));
		if (state.getStopping()) return;
		modelLoader.setupBackground();
		// Resetting the flag and posting inside the same lock means the runnable's own locked set
		// cannot be overwritten by a later reset.
		synchronized (lock) {
			loadComplete = false;
			if (!scene.post(() -> {
				if (!state.getStopping()) {
					try { modelLoader.setup(); }
					catch (Throwable e) { synchronized (lock) { loadError = e; } }
				}
				synchronized (lock) { loadComplete = true; }
			})) {
				loadComplete = true;
			}
		}
		while (true) {
			synchronized (lock) {
				if (loadComplete || state.getStopping()) {
					loadFinished(subscriber);
					break;
				}
			}
			Thread.yield();
		}
	}

	private void showError(Model3DBuilderInstance loader) {
		// Only errors from model builders are considered, and the check is skipped entirely once
		// both kinds have been shown.
		if (loader.getBuilder() instanceof Model3DBuilderModel && (!firstErrorNetworkShown || !firstErrorNonNetworkShown)) {
			ErrorMessageException exception = ErrorMessageException.extract(((Model3DBuilderModel) loader.getBuilder()).getLoadException());
			if (exception == null) return;
			if (ErrorMessageException.isWithCode(exception, R.string.error_network)) {
				if (firstErrorNetworkShown) return;
				else firstErrorNetworkShown = true;
			} else {
				if (firstErrorNonNetworkShown) return;
				else firstErrorNonNetworkShown = true;
			}
			messageManager.queue(exception);
		}
	}

	/**
	 * The stages run in order: placeholder, earth, rooms and walls in batches of 5, windows in 10,
	 * then everything but ItemNs in 20, then the rest in 10. Each stage is flushed, so earlier
	 * stages appear first. onBackpressureDrop lets a slow main thread skip intermediate progress
	 * steps.
	 */
	public Observable<LoadingData> load() {
		return Observable.<LoadingData>create(subscriber -> {
			boolean onCompleteCalled = false;
			// A new executor is made per subscription and is shut down in finally.
			ExecutorService executor = Executors.newSingleThreadExecutor();

			try {
				startedLoadingModels = false;
				synchronized (lock) { loadError = null; }
				state = modelLoader.startLoading();
				setup(subscriber);
				List<Model3DBuilderInstance> loaders = new ArrayList<>();
				addLoader(loaders, placeholderBuilderInstance);
				loadLoaders(executor, loaders, subscriber);

				for (Model3DBuilderInstance loader : list) {
					if (loader.getItem() instanceof ItemEarth) {
						addLoaderAndLoad(executor, loaders, loader, subscriber, 1);
						break;
					}
				}
				loadLoaders(executor, loaders, subscriber);

				for (Model3DBuilderInstance loader : list) {
					if (loader.getItem() instanceof ItemRoom || loader.getItem() instanceof ItemWall) {
						addLoaderAndLoad(executor, loaders, loader, subscriber, 5);
					}
				}
				startedLoadingModels = true;
				loadLoaders(executor, loaders, subscriber);

				for (Model3DBuilderInstance loader : list) {
					if (loader.getItem() instanceof ItemWindow) {
						addLoaderAndLoad(executor, loaders, loader, subscriber, 10);
					}
				}
				loadLoaders(executor, loaders, subscriber);

				for (Model3DBuilderInstance loader : list) {
					if (!(loader.getItem() instanceof ItemNs)) {
						addLoaderAndLoad(executor, loaders, loader, subscriber, 20);
					}
				}
				loadLoaders(executor, loaders, subscriber);

				for (Model3DBuilderInstance loader : list) {
					addLoaderAndLoad(executor, loaders, loader, subscriber, 10);
				}
				loadLoaders(executor, loaders, subscriber);

				post(subscriber);

				onCompleteCalled = true;
				subscriber.onCompleted();
			} catch (Throwable e) {
				Throwable error;
				synchronized (lock) { error = loadError; }
				// A stored loadError is reported in preference to the RuntimeException that
				// loadFinished wraps around it.
				subscriber.onError(error != null ? error : e);
			} finally {
				executor.shutdown();
				// finishLoading runs on every exit path, including after loadFinished has already
				// called it.
				modelLoader.finishLoading(state);
				if (!onCompleteCalled) {
					subscriber.onCompleted();
				}
			}
		})
		.subscribeOn(RxSchedulers.threadPool)
		.onBackpressureDrop()
		.observeOn(RxSchedulers.mainThread);
	}

	/**
	 * Stopping is flagged first so that every wait loop, renderRunnable and post() bails out. The
	 * scene-side loop keeps draining queued application runnables until the state reports
	 * finished.
	 */
	public void stop() {
		state.setStopping();
		scene.execute(() -> {
			while (!state.getFinished()) {
				// keep running queued application runnables until loading has finished
				scene.getApplication().executeRunnables();
			}
		});
		state.setFinished();
	}

	/**
	 * ItemNs children are put ahead of the other children in the list. The return value is the
	 * base height for the next floor up.
	 */
	private float getModelInstanceBuilders(ItemFloor floor, List<Model3DBuilderInstance> list, boolean selectable, float height) {
		Item[] children = floor.getChildren();

		// ItemNs children are added first
		for (Item child : children)
			if (child instanceof ItemNs)
				add(child, list, selectable, height);

		for (Item child : children)
			if (!(child instanceof ItemNs))
				add(child, list, selectable, height);

		return height + floor.getHeight();
	}

}

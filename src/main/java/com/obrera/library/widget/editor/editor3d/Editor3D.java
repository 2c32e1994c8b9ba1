package com.obrera.library.widget.editor.editor3d;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.editaction.EditActionProvider;
import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigation;
import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigationIsometric;
import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigationSimple;
import com.obrera.library.widget.editor.editor3d.controller.navigation.NavigationState;
import com.obrera.library.widget.editor.editor3d.model.ItemProjectLoader;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import rx.Observable;

/**
 * The 3D view of a project: a Scene3D of the project seen through a perspective camera that the
 * navigation of the chosen mode moves. One finger looks or orbits, two fingers pinch, a tap
 * selects the item under it. The libGDX side (create, resize, render, dispose) runs on the render
 * thread, through Editor3DApplication.
 */
public class Editor3D implements Editor, Editor3DInterface, InputProcessor {

	private static final float FIELD_OF_VIEW = 67f;
	private static final float NEAR = 0.1f, FAR = 1000f;
	/**
	 * A touch that moves less than this many pixels is a tap.
	 */
	private static final float TAP_SLOP = 20f;
	/**
	 * How long a call waits for the render thread to take its work.
	 */
	private static final long RENDER_TIMEOUT = 2000L;

	private final Application application;
	private final GlobalSettingsManager globalSettingsManager;
	private final LogRecordManager logRecordManager;
	private final MessageManager messageManager;
	private final TextureManager textureManager;
	private final ImageManager imageManager;
	private final AssetManager3DModelLoader modelLoader;

	private final NavigationState state;
	private final Object lock = new Object();
	private com.badlogic.gdx.Application libGdxApplication = null;
	private HelperEditor helper = null;
	private PerspectiveCamera camera = null;
	private Scene3D scene = null;
	private AssetManager3D assets = null;
	private Editor3DNavigation navigation = null;
	private Editor3DNavigation.Navigation navigationMode = null;
	private ItemProjectLoader loader = null;
	private Bundle statePending = null;

	private final Vector2[] touch = {new Vector2(), new Vector2()};
	private final Vector2[] touchStart = {new Vector2(), new Vector2()};
	private final boolean[] touching = {false, false};
	private boolean dragged = false;
	private float rotation = 0;

	public Editor3D(Application application, GlobalSettingsManager globalSettingsManager, LogRecordManager logRecordManager, MessageManager messageManager, TextureManager textureManager, ImageManager imageManager, AssetManager3DModelLoader modelLoader) {
		this.application = application;
		this.globalSettingsManager = globalSettingsManager;
		this.logRecordManager = logRecordManager;
		this.messageManager = messageManager;
		this.textureManager = textureManager;
		this.imageManager = imageManager;
		this.modelLoader = modelLoader;
		this.state = new NavigationState(application);
	}

	private ViewOptions getViewOptions() {
		final HelperEditor helper = this.helper;
		return helper == null ? new ViewOptions.Builder().build() : helper.getViewOptions();
	}

	/**
	 * The navigation of the view options' mode, made anew when the mode changed.
	 */
	private Editor3DNavigation getNavigation() {
		final Editor3DNavigation.Navigation mode = getViewOptions().navigation3D;
		if (navigation == null || mode != navigationMode) {
			if (navigation != null) {
				navigation.cancel();
			}
			navigationMode = mode;
			if (mode == Editor3DNavigation.Navigation.FirstPerson) {
				navigation = new Editor3DNavigation(state, () -> scene == null ? null : scene.getNavigationObstacles());
			} else if (mode == Editor3DNavigation.Navigation.Isometric) {
				navigation = new Editor3DNavigationIsometric(state, application, () -> helper == null ? new PointF() : helper.getDefaultPosition());
			} else {
				navigation = new Editor3DNavigationSimple(state, application);
			}
			navigation.initialize(0, true);
		}
		return navigation;
	}

	/**
	 * The libGDX application is ready: the camera, assets and scene are made. Render thread.
	 */
	public void create(com.badlogic.gdx.Application libGdxApplication, int width, int height) {
		synchronized (lock) {
			this.libGdxApplication = libGdxApplication;
			camera = new PerspectiveCamera(FIELD_OF_VIEW, width, height);
			camera.near = NEAR;
			camera.far = FAR;
			assets = new AssetManager3D(this, modelLoader, textureManager, messageManager);
			scene = new Scene3D(libGdxApplication, assets, application, globalSettingsManager, logRecordManager, true, helper);
			scene.renderSetup();
			lock.notifyAll();
		}
	}

	public void resize(int width, int height) {
		if (camera != null) {
			camera.viewportWidth = width;
			camera.viewportHeight = height;
			camera.update();
		}
	}

	/**
	 * One frame: the navigation moves the camera, then the scene is drawn. Render thread.
	 */
	public void render() {
		final Scene3D scene = this.scene;
		if (scene == null || scene.isDisposed()) {
			return;
		}
		final Editor3DNavigation navigation = getNavigation();
		navigation.tick();
		navigation.resetCamera(0, camera);
		scene.resetLight(camera);
		scene.render(camera, getViewOptions());
	}

	public PerspectiveCamera getCamera() {
		return camera;
	}

	public Scene3D getScene() {
		return scene;
	}

	@Override
	public com.badlogic.gdx.Application getLibGdxApplication() {
		return libGdxApplication;
	}

	/**
	 * Waits, on a background thread, until create has run; emits once then.
	 */
	private Observable<Void> waitForCreate() {
		return RxUtils.fromCallableVoid(() -> {
			synchronized (lock) {
				while (scene == null) {
					lock.wait();
				}
			}
			return null;
		}).subscribeOn(RxSchedulers.threadPool);
	}

	@Override
	public void setState(Bundle state) {
		this.state.fromBundle(state);
	}

	@Override
	public Bundle getState() {
		return state.toBundle();
	}

	/**
	 * Loads the project into the scene, reporting progress; the scene shows each loaded part at
	 * once. A load still running is stopped first.
	 */
	@Override
	public Observable<LoadingData> setItemProject(ItemProject project) {
		return waitForCreate().flatMap(ignored -> {
			synchronized (lock) {
				if (loader != null) {
					loader.stop();
				}
				loader = new ItemProjectLoader(project, assets, messageManager, this, scene, getViewOptions().gridRender);
				return loader.load();
			}
		}).map(data -> {
			// Each report holds every model built so far.
			scene.set(data.models, project);
			return (LoadingData) data;
		}).doOnCompleted(() -> {
			final Scene3D scene = this.scene;
			if (scene != null) {
				scene.repeatLoaderStart();
			}
		});
	}

	/**
	 * Selects on the render thread, where the selection's model is made.
	 */
	@Override
	public Observable<Void> setSelected(Item item) {
		return RxUtils.fromRunnableVoid(() -> {
			final Scene3D scene = this.scene;
			if (scene != null) {
				scene.postOrTimeout(RENDER_TIMEOUT, () -> scene.setSelected(item));
			}
		}).subscribeOn(RxSchedulers.threadPool).observeOn(RxSchedulers.mainThread);
	}

	@Override
	public Item getSelectedItem() {
		return scene == null ? null : scene.getSelectedItem();
	}

	/**
	 * The screen point of a plan point (x, y, height); (0, 0) before the view is made.
	 */
	@Override
	public PointF unproject(Vector3 vector) {
		if (camera == null) {
			return new PointF();
		}
		final Vector3 point = ItemLayout.to3DScale(new Vector3(vector.x, vector.z, vector.y));
		camera.project(point);
		return new PointF(point.x, camera.viewportHeight - point.y);
	}

	/**
	 * The plan point of the active floor under a screen point; the view centre's when the ray
	 * misses the floor, the plan's default point before the view is made.
	 */
	@Override
	public PointF project(PointF point) {
		if (camera == null) {
			return helper == null ? new PointF() : helper.getDefaultPosition();
		}
		final Ray ray = camera.getPickRay(point.x, point.y);
		final ItemProject project = scene == null ? null : scene.getItemProject();
		final float floor = ItemLayout.to3DScale(project == null ? 0 : project.getActiveFloorZ());
		final Vector3 hit = new Vector3();
		if (!Intersector.intersectRayPlane(ray, new Plane(Vector3.Y, -floor), hit)) {
			Intersector.intersectRayPlane(camera.getPickRay(camera.viewportWidth / 2, camera.viewportHeight / 2), new Plane(Vector3.Y, -floor), hit);
		}
		ItemLayout.from3DScale(hit);
		return new PointF(hit.x, hit.z);
	}

	@Override
	public RenderCamera getRenderCamera() {
		final Vector3 position = ItemLayout.from3DScale(new Vector3(camera.position));
		final Vector3 lookAt = ItemLayout.from3DScale(new Vector3(camera.position).add(camera.direction));
		return new RenderCamera(position, lookAt, (int) camera.fieldOfView);
	}

	/**
	 * Stops loading and releases the scene and the assets on the render thread, or here when the
	 * render thread does not run.
	 */
	@Override
	public Observable<Void> disposeObserve() {
		return RxUtils.fromRunnableVoid(() -> {
			final ItemProjectLoader loader;
			synchronized (lock) {
				loader = this.loader;
				this.loader = null;
			}
			if (loader != null) {
				loader.stop();
			}
			final Scene3D scene = this.scene;
			if (scene == null || !scene.postOrTimeout(RENDER_TIMEOUT, this::dispose)) {
				dispose();
			}
		}).subscribeOn(RxSchedulers.threadPool);
	}

	/**
	 * Releases the scene and the assets. Render thread, or any thread once rendering stopped.
	 */
	public void dispose() {
		final Scene3D scene;
		final AssetManager3D assets;
		synchronized (lock) {
			scene = this.scene;
			assets = this.assets;
		}
		if (scene != null) {
			scene.dispose(application);
		}
		if (assets != null) {
			assets.dispose();
		}
		helper = null;
	}

	@Override
	public Observable<Bitmap> renderToImage() {
		final int width = (int) camera.viewportWidth, height = (int) camera.viewportHeight;
		return RenderToImageHelper.render(scene, width, height, (scene, w, h) -> scene.renderToImage(camera, getViewOptions(), w, h));
	}

	private void modifySelected(ItemModifier modifier) {
		final Item item = getSelectedItem();
		if (item != null && scene != null) {
			final ItemLayout layout = item.getLayout(new ItemLayout());
			modifier.modify(layout);
			scene.modifyLayout(item, layout);
		}
	}

	private interface ItemModifier {
		void modify(ItemLayout layout);
	}

	@Override
	public void rotateStart(float degrees, boolean rotate3D) {
		rotation = degrees;
	}

	/**
	 * Turns the selected item about the vertical axis by the change since the last call.
	 */
	@Override
	public void rotate(float degrees, boolean rotate3D) {
		final float delta = degrees - rotation;
		rotation = degrees;
		modifySelected(layout -> layout.setRotationY(layout.getRotationY() + delta));
	}

	@Override
	public void rotateEnd(Item source) {
		rotation = 0;
	}

	@Override
	public void moveStart() {
		if (scene != null) {
			scene.setMoving(true);
		}
	}

	/**
	 * Raises (or lowers) the selected item by value plan units.
	 */
	@Override
	public void moveUpDown(float value) {
		modifySelected(layout -> layout.setPositionZ(layout.getPositionZ() + value));
	}

	@Override
	public void moveEnd() {
		if (scene != null) {
			scene.setMoving(false);
			scene.rebuildWallsHoles();
		}
	}

	@Override
	public void setHelper(HelperEditor helper) {
		this.helper = helper;
	}

	@Override
	public void execute(EditAction action, ItemProject project, BuiltInDataManager dataManager) {
		if (helper != null && scene != null) {
			final EditActionProvider provider = new EditActionProvider(project, dataManager, scene, assets, helper);
			action.execute(provider);
			action.update(provider);
		}
	}

	/**
	 * A stick or key moves the camera as the navigation says; both zero ends the gesture.
	 */
	@Override
	public void onDirectionalEvent(Vector2 joystick, Vector2 touch) {
		final Vector2 move = new Vector2(joystick), rotate = new Vector2(touch);
		final com.badlogic.gdx.Application application = libGdxApplication;
		if (application != null) {
			application.postRunnable(() -> {
				if (move.isZero() && rotate.isZero()) {
					getNavigation().cancel();
				} else {
					getNavigation().onDirectionalEvent(1f, move, rotate);
				}
			});
		}
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer > 1) {
			return false;
		}
		touching[pointer] = true;
		touch[pointer].set(screenX, screenY);
		touchStart[pointer].set(screenX, screenY);
		if (pointer == 0) {
			dragged = false;
		} else {
			dragged = true;
			touchStart[0].set(touch[0]);
		}
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer > 1 || !touching[pointer]) {
			return false;
		}
		final float dx = screenX - touch[pointer].x, dy = screenY - touch[pointer].y;
		touch[pointer].set(screenX, screenY);
		if (touching[0] && touching[1]) {
			getNavigation().pinch(touch[0], touch[1], touchStart[0], touchStart[1]);
		} else if (pointer == 0) {
			if (!dragged && new Vector2(screenX, screenY).sub(touchStart[0]).len() < TAP_SLOP) {
				return true;
			}
			dragged = true;
			getNavigation().pan(0, -dx, dy);
		}
		return true;
	}

	/**
	 * A tap selects the item under it; the end of a gesture lets the navigation settle.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer > 1) {
			return false;
		}
		touching[pointer] = false;
		if (pointer == 0 && !dragged && scene != null) {
			scene.select(new PointF(screenX, screenY), camera.getPickRay(screenX, screenY));
		}
		if (!touching[0] && !touching[1]) {
			getNavigation().cancel();
		}
		return true;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}

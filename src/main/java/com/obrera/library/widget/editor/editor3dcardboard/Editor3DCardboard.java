/*
 * Runs the first-person VR walk through a project on libGDX's render thread. create builds the
 * camera, asset manager, scene and navigation, installs the controller as input processor and
 * starts loading the project in the background. Each frame, onNewFrame turns the controller's
 * pending movement into a navigation step and advances navigation. onDrawEye then places the
 * camera from the navigation state and draws the scene for that eye. dispose cancels loading and
 * releases the scene and assets.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.HeadTransform;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.editor3d.Editor3DInterface;
import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigation;
import com.obrera.library.widget.editor.editor3d.controller.navigation.NavigationState;
import com.obrera.library.widget.editor.editor3d.model.ItemProjectLoader;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import javax.inject.Inject;
import javax.inject.Provider;

import rx.Subscription;

/**
 * The VR view of a project: the project the activity's arguments name, walked through in first
 * person at eye height. The Cardboard trigger, touch, keys and a controller move the walker as
 * the CardboardController says; each eye draws the scene.
 */
public class Editor3DCardboard implements CardboardGraphics.ApplicationListener, Editor3DInterface {

	/**
	 * Vertical field of view of the PerspectiveCamera, in degrees.
	 */
	private static final float FIELD_OF_VIEW = 90f;
	/**
	 * Near and far clipping distances, in 3D units.
	 */
	private static final float NEAR = 0.1f, FAR = 1000f;

	@Inject ProjectManager projectManager;
	@Inject Application applicationAndroid;
	@Inject UserManager userManager;
	@Inject ApplicationConfiguration configuration;
	@Inject GlobalSettingsManager globalSettingsManager;
	@Inject LogRecordManager logRecordManager;
	@Inject Provider<GvrRenderViewFactoryCardboard> glSurfaceViewFactoryCardboardProvider;
	@Inject HelperProjectPersistence helperProjectPersistence;
	@Inject MessageManager messageManager;
	@Inject TextureManager textureManager;
	@Inject ImageManager imageManager;
	@Inject AssetManager3DModelLoader modelLoader;

	private final Bundle arguments;
	private final CardboardController controller;
	/**
	 * Reused every frame: consumeMoving overwrites it with the pending movement.
	 */
	private final CardboardController.MovingState moving = new CardboardController.MovingState();
	/**
	 * Built once with default options and passed to every scene render.
	 */
	private final ViewOptions viewOptions = new ViewOptions.Builder().build();
	private com.badlogic.gdx.Application libGdxApplication = null;
	private PerspectiveCamera camera = null;
	private Scene3D scene = null;
	private AssetManager3D assets = null;
	private NavigationState state = null;
	private Editor3DNavigation navigation = null;
	private ItemProjectLoader loader = null;
	private Subscription loading = null;

	public Editor3DCardboard(Bundle arguments, CardboardController controller) {
		// A null Bundle is replaced by an empty one, so load always has arguments to read from.
		this.arguments = arguments == null ? new Bundle() : arguments;
		this.controller = controller;
	}

	@Override
	public com.badlogic.gdx.Application getLibGdxApplication() {
		return libGdxApplication;
	}

	public Scene3D getScene() {
		return scene;
	}

	public PerspectiveCamera getCamera() {
		return camera;
	}

	private void load() {
		// Loads the project named by the arguments, then loads its models with a new
		// ItemProjectLoader. Each emitted batch is put into the scene together with the project.
		// The loader is kept in a field so dispose can stop it. Any error from either step is
		// queued on the message manager.
		loading = helperProjectPersistence.load(arguments).<ItemProjectLoader.LoadingData>flatMap(info -> {
			final ItemProject project = info.getItem();
			loader = new ItemProjectLoader(project, assets, messageManager, this, scene, false);
			return loader.load().doOnNext(data -> scene.set(data.models, project));
		}).subscribe(new RxSubscriberSafe<ItemProjectLoader.LoadingData>() {
			@Override
			public void onErrorSafe(Throwable error) {
				messageManager.queue(error);
			}
		});
	}

	@Override
	public void create() {
		// Order matters here: assets and scene must exist before navigation, which asks the scene
		// for obstacles, and before load, which fills the scene.
		libGdxApplication = Gdx.app;
		camera = new PerspectiveCamera(FIELD_OF_VIEW, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		camera.near = NEAR;
		camera.far = FAR;
		assets = new AssetManager3D(this, modelLoader, textureManager, messageManager);
		scene = new Scene3D(Gdx.app, assets, applicationAndroid, globalSettingsManager, logRecordManager, false, null);
		scene.renderSetup();
		state = new NavigationState(applicationAndroid);
		navigation = new Editor3DNavigation(state, () -> scene.getNavigationObstacles());
		navigation.initialize(0, false);
		Gdx.input.setInputProcessor(controller);
		load();
	}

	@Override
	public void resize(int width, int height) {
		// Keeps the projection matching the surface size; update recomputes the camera matrices.
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		camera.update();
	}

	/**
	 * Walks one step the way the controller says.
	 */
	@Override
	public void onNewFrame(HeadTransform headTransform) {
		// Overwrites moving with the controller's pending movement; a null direction means no step
		// this frame.
		controller.consumeMoving(moving);
		if (moving.direction != null) {
			final Vector2 move = new Vector2();
			// Forward is -1 and backward is +1 along the second axis, and left is -1 along the
			// first. The default case covers right and any other value, with +1 along the first
			// axis.
			switch (moving.direction) {
				case CardboardController.MovingState.MOVING_FORWARD:
					move.set(0, -1);
					break;
				case CardboardController.MovingState.MOVING_BACKWARD:
					move.set(0, 1);
					break;
				case CardboardController.MovingState.MOVING_LEFT:
					move.set(-1, 0);
					break;
				default:
					move.set(1, 0);
			}
			// The step uses the controller's speed; the third argument is always a zero vector
			// here.
			navigation.onDirectionalEvent(moving.speed, move, new Vector2());
		}
		// Called every frame even with no input, so navigation keeps advancing.
		navigation.tick();
	}

	@Override
	public void onDrawEye(Eye eye) {
		// The camera is placed from the navigation state before each eye, then the light follows
		// the camera and the scene is drawn.
		navigation.resetCamera(0, camera);
		scene.resetLight(camera);
		scene.render(camera, viewOptions);
	}

	/**
	 * Drawing happens per eye.
	 */
	@Override
	public void render() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Unsubscribing first stops later load results from reaching a scene that is about to be
		// disposed. Each field is checked because dispose can run before create has set it. Assets
		// are released last, since the scene was built with them.
		if (loading != null) {
			loading.unsubscribe();
		}
		if (loader != null) {
			loader.stop();
		}
		if (scene != null) {
			scene.dispose(applicationAndroid);
		}
		if (assets != null) {
			assets.dispose();
		}
	}
}

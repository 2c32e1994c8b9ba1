/*
 * Runs the 3D screen's libGDX application inside a FrameLayout, taking each Editor3DApplication
 * from an injected provider. setup stores the screen's activity, view, sticks, arguments and state
 * and makes the first application at once, so getHelper and getEditor answer before any GL view
 * exists. The createApplication and disposeApplication overrides add and remove that view. A
 * createApplication call after the current application has already been used passes the old
 * helper's editor state to a new application. onDestroy pauses, releases the last helper and drops
 * the activity and view.
 */
package com.obrera.library.widget.editor.editor3d;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.obrera.library.widget.VirtualJoystickView;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatibleController;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidGraphicsCompatible;
import com.obrera.library.widget.editor.editor3d.compatibility.GlSurfaceRenderViewFactory;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.event.directional.DirectionalEventHandlers;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Runs the 3D screen's libGDX application in the screen's view: each application gets a new
 * Editor3DApplication (an Editor3D with its HelperEditor), which loads the screen's project. When
 * the GL context is lost the application is made again on resume.
 */
public class Editor3DController extends AndroidApplicationCompatibleController {

	@Inject Provider<Editor3DApplication> factoryApplication;

	private FragmentActivity activity = null;
	private LifecycleOwner owner = null;
	private FrameLayout view = null;
	private VirtualJoystickView[] joysticks = {};
	private Bundle arguments = null;
	private Bundle state = null;
	private HelperEditor.Listener listener = null;
	private Editor3DApplication current = null;
	/**
	 * True once current backs a created libGDX application; the next createApplication replaces it
	 * instead of reusing it.
	 */
	private boolean currentUsed = false;

	@Inject
	public Editor3DController() {
	}

	/**
	 * The 3D view goes into view; the helper loads the project the arguments name. joysticks are
	 * the on-screen sticks in Editor.VirtualJoystick order.
	 */
	public void setup(FragmentActivity activity, LifecycleOwner owner, FrameLayout view, VirtualJoystickView[] joysticks, Bundle arguments, Bundle state, HelperEditor.Listener listener) {
		this.activity = activity;
		this.owner = owner;
		this.view = view;
		this.joysticks = joysticks;
		this.arguments = arguments;
		this.state = state;
		this.listener = listener;
		getCurrent();
	}

	/**
	 * Built lazily from the stored screen objects, so setup has to run first; before setup the
	 * helper would get null activity and view.
	 */
	private Editor3DApplication getCurrent() {
		if (current == null) {
			current = factoryApplication.get();
			currentUsed = false;
			current.helper.setup(activity, owner, view, current.editor, arguments, state, listener);
			current.helper.setupVirtualJoysticks(joysticks);
		}
		return current;
	}

	/**
	 * The helper of the current editor.
	 */
	public HelperEditor getHelper() {
		return getCurrent().helper;
	}

	public Editor3D getEditor() {
		return getCurrent().editor;
	}

	@Override
	protected Activity getActivity() {
		return activity;
	}

	@Override
	protected AndroidApplicationCompatible createApplication() {
		if (currentUsed) {
			// The used helper's editor state becomes the stored state before that helper is
			// disposed, so the replacement helper is set up with it.
			state = current.helper.getEditorState();
			current.helper.dispose().subscribe(new com.obrera.library.services.rx.RxSubscriberSafe<>());
			// Clearing current makes the getCurrent call below build a fresh application.
			current = null;
		}
		final Editor3DApplication application = getCurrent();
		currentUsed = true;
		final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Asks libGDX for a 16-bit depth buffer.
		config.depth = 16;
		final AndroidApplicationCompatible compatible = new AndroidApplicationCompatible(activity, application, config,
			(app, configuration) -> new AndroidGraphicsCompatible(app, configuration, new GlSurfaceRenderViewFactory(activity, new FillResolutionStrategy())));
		final DirectionalEventHandlers handlers = new DirectionalEventHandlers(application.editor);
		for (Editor.VirtualJoystick type : Editor.VirtualJoystick.values()) {
			// joysticks needs one entry per Editor.VirtualJoystick value, indexed by ordinal; a
			// shorter array, such as the empty default before setup, throws
			// ArrayIndexOutOfBoundsException here.
			handlers.setVirtualJoystick(type, joysticks[type.ordinal()]);
		}
		compatible.getInput().addGenericMotionListener(handlers);
		// Index 0 puts the GL view below any views the FrameLayout already holds.
		view.addView(compatible.getView(), 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return compatible;
	}

	@Override
	protected void disposeApplication(AndroidApplicationCompatible application) {
		// view is null after onDestroy, so removal is skipped then.
		if (view != null) {
			view.removeView(application.getView());
		}
	}

	/**
	 * The screen is gone: the application and the helper are released.
	 */
	public void onDestroy() {
		onPause();
		// current can be null if no setup or getter call has created one yet.
		if (current != null) {
			current.helper.dispose().subscribe(new com.obrera.library.services.rx.RxSubscriberSafe<>());
			current = null;
		}
		activity = null;
		view = null;
	}
}

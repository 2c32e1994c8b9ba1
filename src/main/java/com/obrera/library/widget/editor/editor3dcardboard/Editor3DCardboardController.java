/*
 * Hosts the VR editor inside the activity's content view. createApplication builds a GvrView,
 * attaches it full size, hands it to the activity and prepares the render factory on it; the
 * graphics layer then draws through that factory. disposeApplication detaches the view again. One
 * CardboardController instance is shared by the listener, the input's generic motion events and
 * onCardboardTrigger.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import android.app.Activity;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.vr.sdk.base.GvrView;
import com.obrera.library.activity.MainCardboard;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatibleController;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidGraphicsCompatible;

import javax.inject.Inject;

/**
 * Runs the VR view in the activity's content: a GvrView whose stereo renderer drives an
 * Editor3DCardboard, with the trigger, keys and controller going to one CardboardController.
 */
public class Editor3DCardboardController extends AndroidApplicationCompatibleController {

	@Inject StatisticsManager statisticsManager;

	private final MainCardboard activity;
	private final ViewGroup content;
	/**
	 * One instance for the whole controller's life, so trigger presses and motion events reach the
	 * same object the listener was built with.
	 */
	private final CardboardController cardboardController = new CardboardController();
	/**
	 * Set by createApplication and cleared by disposeApplication; the null check there keeps a
	 * second dispose from removing the view twice.
	 */
	private GvrView view = null;

	public Editor3DCardboardController(MainCardboard activity, ViewGroup content) {
		this.activity = activity;
		this.content = content;
		Application.getComponent().inject(this);
	}

	@Override
	protected Activity getActivity() {
		return activity;
	}

	@Override
	protected AndroidApplicationCompatible createApplication() {
		final Editor3DCardboard listener = new Editor3DCardboard(activity.getIntent().getExtras(), cardboardController);
		Application.getComponent().inject(listener);
		view = new GvrView(activity);
		content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.setGvrView(view);
		// The factory is set up only after the view is attached and given to the activity, because
		// it is bound to that same view.
		final GvrRenderViewFactoryCardboard factory = listener.glSurfaceViewFactoryCardboardProvider.get().setup(view);
		final AndroidApplicationCompatible application = new AndroidApplicationCompatible(activity, listener, new AndroidApplicationConfiguration(),
			(app, config) -> new AndroidGraphicsCompatible(app, config, factory));
		application.getInput().addGenericMotionListener(cardboardController);
		return application;
	}

	@Override
	protected void disposeApplication(AndroidApplicationCompatible application) {
		if (view != null) {
			content.removeView(view);
			view = null;
		}
	}

	public void onCardboardTrigger() {
		cardboardController.onCardboardTrigger();
	}

	@Override
	public void onResume() {
		super.onResume();
		statisticsManager.trackScreen(Editor3DCardboard.class);
	}

	/**
	 * The activity is gone: the application is disposed with its view.
	 */
	public void onDestroy() {
		// Pausing first means the application is paused before its dispose is handed to
		// Gdx.execute.
		onPause();
		final com.badlogic.gdx.Application application = getApplication();
		// Null when no application was created, in which case there is nothing to dispose.
		if (application != null) {
			Gdx.execute(application, application::lifecycleDispose);
		}
	}
}

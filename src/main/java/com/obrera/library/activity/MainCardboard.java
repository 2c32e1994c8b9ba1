/*
 * Runs the app's main screen inside a Google VR activity. It lays out the cardboard 3D view and
 * forwards lifecycle and configuration events to the startup helper, the dialog launcher and a
 * magnet sensor. Both the viewer trigger and a connected controller's click button lead to
 * onCardboardTrigger, which reaches the current helper only when it is a
 * HelperActivityMainContentCardboard. GvrActivity's private cardboardView field is read and
 * written by reflection, both to swap views in setGvrView and to put a placeholder view in place
 * before back-press and destroy when none is set. Injected fields are filled in onCreate, so they
 * can only be used from then on.
 */
package com.obrera.library.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.google.vr.cardboard.AndroidNCompat;
import com.google.vr.ndk.base.GvrApi;
import com.google.vr.sdk.base.CardboardViewNativeImpl;
import com.google.vr.sdk.base.GvrActivity;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.controller.Controller;
import com.google.vr.sdk.controller.ControllerManager;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperActivityMain;
import com.obrera.library.activity.helper.HelperActivityMainContentCardboard;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.application.Application;
import com.obrera.library.services.utility.ReflectionUtils;
import com.obrera.library.widget.editor.editor3dcardboard.CardboardMagnetSensor;
import com.obrera.library.widget.editor.helper.HelperEditorStatistics;

import javax.inject.Inject;

public class MainCardboard extends GvrActivity {

	/**
	 * Filled by the component injection in onCreate and null before it; lifecycle methods reach
	 * the screen helper through get().
	 */
	@Inject protected HelperActivityMainStartup helper;
	@Inject protected DialogLauncher dialogLauncher;
	/**
	 * Created in onCreate, started in onResume and stopped in onPause.
	 */
	private CardboardMagnetSensor magnetSensor = null;
	private Controller controller;
	private ControllerManager controllerManager;


	private class EventListener extends Controller.EventListener implements ControllerManager.EventListener {
		@Override
		public void onRecentered() {
		}

		@Override
		public void onUpdate() {
			// This runs on every controller update, so the trigger fires on each update in which
			// the click button reads as pressed, not once per press.
			if (controller.clickButtonState) {
				onCardboardTrigger();
			}
		}

		@Override
		public void onApiStatusChanged(int i) {
		}

		@Override
		public void onConnectionStateChanged(int i) {
		}
	}

	private boolean isDayDream(GvrView gvrView) {
		try {
			Object object;
			// Follows GvrView's cardboardViewApi field and then that object's gvrApi field; a null
			// view, a missing field or a value of another type throws, and any Throwable counts as
			// not Daydream.
			object = ReflectionUtils.getFieldValue(gvrView, GvrView.class, "cardboardViewApi");
			object = ReflectionUtils.getFieldValue(object, CardboardViewNativeImpl.class, "gvrApi");
			// viewer type 1 is Daydream
			return ((GvrApi) object).getViewerType() == 1;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Does nothing when GvrActivity already holds a view. Otherwise it installs a GvrView that
	 * reports edit mode and whose shutdown, pause, trigger-listener and back-press methods do
	 * nothing, so a superclass that reads the field during the back-press or destroy that follows
	 * gets a non-null view with no effect.
	 */
	private void setupGvrViewHack() {
		if (ReflectionUtils.getFieldValueQuiet(this, GvrActivity.class, "cardboardView") != null) {
			return;
		}

		GvrView gvrViewEmpty = new GvrView(this) {
			@Override
			public boolean isInEditMode() {
				return true;
			}

			@Override
			public void shutdown() {}

			@Override
			public void onPause() {}

			@Override
			public void setOnCardboardTriggerListener(Runnable runnable) {}

			@Override
			public void onBackPressed() {}
		};

		ReflectionUtils.setFieldValueQuiet(this, GvrActivity.class, "cardboardView", gvrViewEmpty);
	}

	@Override
	public void onBackPressed() {
		setupGvrViewHack();
		// An IllegalStateException from the superclass's back handling is caught and dropped, so
		// the press has no effect beyond whatever ran before the throw.
		try {
			super.onBackPressed();
		} catch (IllegalStateException ex) {
		}
	}

	@Override
	public void onCardboardTrigger() {
		// Only a HelperActivityMainContentCardboard receives triggers; any other helper type
		// leaves them unhandled.
		HelperActivityMain actionHelper = helper.get();
		if (actionHelper instanceof HelperActivityMainContentCardboard) {
			((HelperActivityMainContentCardboard) actionHelper).onCardboardTrigger();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		helper.get().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.project_3d_cardboard);

		EventListener eventListener = new EventListener();
		controllerManager = new ControllerManager(this, eventListener);
		controller = controllerManager.getController();
		controller.setEventListener(eventListener);

		// Injection runs after the controller setup but before helper and dialogLauncher are first
		// used below; moving any of their uses above this line would hit a null field.
		Application.getComponent().inject(this);

		magnetSensor = new CardboardMagnetSensor();

		helper.get().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Exit statistics are recorded first, then a view is ensured for the superclass, and the
		// helper is destroyed only after the superclass has finished.
		HelperEditorStatistics.Companion.editorModeVRExit(this);
		setupGvrViewHack();
		super.onDestroy();
		helper.get().onDestroy();
	}

	@Override
	protected void onPause() {
		// Dialogs and the helper pause before the superclass and the sensor stops last; onResume
		// starts them again in the same order.
		dialogLauncher.onPause();
		helper.get().onPause();
		super.onPause();
		magnetSensor.stop();
	}

	@Override
	protected void onResume() {
		dialogLauncher.onResume();
		helper.get().onResume();
		super.onResume();
		magnetSensor.start(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The controller connection is open only between onStart and onStop.
		controllerManager.start();
	}

	@Override
	protected void onStop() {
		controllerManager.stop();
		super.onStop();
	}

	@Override
	public void setGvrView(GvrView gvrView) {
		// Swaps the view by writing GvrActivity's private field directly; passing the view it
		// already holds returns at once and changes nothing.
		GvrView gvrViewOld = (GvrView) ReflectionUtils.getFieldValueQuiet(this, GvrActivity.class, "cardboardView");
		if (gvrViewOld == gvrView) {
			return;
		}

		if (gvrViewOld != null) {
			// Clears the old view's trigger listener so it no longer calls onCardboardTrigger.
			gvrViewOld.setOnCardboardTriggerListener(null);
		}
		ReflectionUtils.setFieldValueQuiet(this, GvrActivity.class, "cardboardView", gvrView);

		// A null view makes the reflective lookup throw, so isDayDream is false and VR mode and
		// sustained performance are switched off.
		boolean isDayDream = isDayDream(gvrView);

		// support DayDream
		if (isDayDream(gvrView)) {
			AndroidNCompat.setVrModeEnabled(this, true, 1);
			AndroidNCompat.setSustainedPerformanceMode(this, true);
		} else {
			AndroidNCompat.setVrModeEnabled(this, false, 1);
			AndroidNCompat.setSustainedPerformanceMode(this, false);
		}


		if (gvrView != null) {
			// A Daydream viewer gets a multisampling value of 0; any viewer type other than 1 gets
			// 4.
			gvrView.setMultisampling(isDayDream ? 0 : 4);
			gvrView.setOnCardboardTriggerListener(this::onCardboardTrigger);
		}
	}
}

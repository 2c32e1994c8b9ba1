/*
 * Runs the cardboard view of the main content. onCreate builds an Editor3DCardboardController over
 * the activity's content view, and later lifecycle callbacks forward to that controller, to the
 * injected HelperActivity and to the NotificationManager. The class is its own LifecycleOwner and
 * moves its LifecycleRegistry to RESUMED, STARTED and DESTROYED from onResume, onPause and
 * onDestroy. onCreate has to run before onConfigurationChanged, onPause, onResume or onDestroy,
 * because those use the controller without a null check.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.obrera.library.R;
import com.obrera.library.activity.MainCardboard;
import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.TutorialManager;
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboardController;

import javax.inject.Inject;

public class HelperActivityMainContentCardboard implements HelperActivityMain, LifecycleOwner {
	@Inject
	protected HelperActivity helperActivity;
	@Inject
	protected NotificationManager notificationManager;
	@Inject
	protected TutorialManager tutorialManager;

	private Editor3DCardboardController controller = null;
	private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

	@Inject
	public HelperActivityMainContentCardboard() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	@NonNull
	public Lifecycle getLifecycle() {
		return lifecycleRegistry;
	}

	public void onCardboardTrigger() {
		// The field is read once, so the null check and the call use the same reference. After
		// onDestroy nulls the controller, triggers are ignored.
		Editor3DCardboardController controller = this.controller;
		if (controller != null) {
			controller.onCardboardTrigger();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		controller.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {

		// The cast requires the hosting activity to be a MainCardboard, and its layout must
		// contain R.id.content as a ViewGroup.
		controller = new Editor3DCardboardController((MainCardboard)activity, ((ViewGroup)activity.findViewById(R.id.content)));

		helperActivity.onCreate(activity, this);
		tutorialManager.startIfNotFinished("cardboard_short", activity);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestroy() {
		lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);

		controller.onDestroy();
		controller = null;
	}

	@Override
	public void onNewIntent(Intent intent) {
		notificationManager.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onPause() {
		// STARTED is set before the controller pauses, mirroring onResume, which sets RESUMED only
		// after the controller and HelperActivity have resumed.
		lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
		controller.onPause();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void onResume() {
		controller.onResume();
		helperActivity.resume();
		lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}
}

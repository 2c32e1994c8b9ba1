/*
 * Keeps at most one AndroidApplicationCompatible alive and ties it to the host's pause and resume
 * calls. On resume it creates the application through the subclass if none exists. It also
 * registers a lifecycle listener so that, when that instance is disposed, the controller drops it
 * and lets the subclass clean up. If the controller is still resumed, it then posts a resume on
 * the UI thread to build a new instance.
 */
package com.obrera.library.widget.editor.editor3d.compatibility;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.annotation.MainThread;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.LifecycleListener;

public abstract class AndroidApplicationCompatibleController {

	private AndroidApplicationCompatible application = null;
	private boolean resumed = false;

	private void dispose(AndroidApplicationCompatible created) {
		// The identity check ignores dispose callbacks from an instance that has already been
		// replaced, so an old instance cannot clear the current one.
		if (application != created || created == null) {
			return;
		}
		application = null;
		disposeApplication(created);

		Activity activity = getActivity();
		if (activity != null && resumed) {
			activity.runOnUiThread(() -> resume());
		}
	}

	@MainThread
	private void resume() {

		if (!resumed) {
			return;
		}

		if (application == null) {
			AndroidApplicationCompatible compatible = createApplication();
			compatible.addLifecycleListener(new LifecycleListener() {
				@Override public void pause() {}
				@Override public void resume() {}
				@Override public void dispose() {
					AndroidApplicationCompatibleController.this.dispose(compatible);
				}
			});
			application = compatible;
		}

		application.onResume();
	}

	protected abstract Activity getActivity();
	protected abstract AndroidApplicationCompatible createApplication();
	protected abstract void disposeApplication(AndroidApplicationCompatible application);

	protected Application getApplication() {
		return application;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		AndroidApplicationCompatible currentVal = application;
		if (currentVal != null) {
			currentVal.onConfigurationChanged(newConfig);
		}
	}

	public void onPause() {
		resumed = false;
		AndroidApplicationCompatible currentVal = application;
		if (currentVal != null) {
			currentVal.onPause();
		}
	}

	@MainThread
	public void onResume() {
		resumed = true;
		resume();
	}
}

package com.obrera.library.activity.helper;

import android.app.Activity;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleOwner;

import com.obrera.library.model.manager.managedfiles.DownloadManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;

import javax.inject.Inject;

/**
 * What every main activity does whatever its content: the screen stays on while managed files
 * download, and the files are checked again when the activity comes back.
 */
public class HelperActivity {

	private final ManagedFileManager managedFileManager;

	@Inject
	public HelperActivity(ManagedFileManager managedFileManager) {
		this.managedFileManager = managedFileManager;
	}

	public void onCreate(Activity activity, LifecycleOwner lifecycleOwner) {
		managedFileManager.getStateLive().observe(lifecycleOwner, state -> {
			if (state.getDownloadState() == DownloadManager.DownloadState.DOWNLOADING) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	/**
	 * Finds files lost since the last check, e.g. a cleared cache.
	 */
	public void resume() {
		managedFileManager.validate();
	}
}

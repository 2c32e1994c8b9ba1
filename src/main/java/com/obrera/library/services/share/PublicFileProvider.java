package com.obrera.library.services.share;

import android.app.Activity;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.manager.SnapshotManager;

import java.io.File;

import dagger.Lazy;

/**
 * Lets other apps read the files the user shares, such as local snapshots (res/xml/public_file_paths
 * lists the folders). The authority is the package name plus ".publicfiles".
 */
public class PublicFileProvider extends FileProvider {

	/**
	 * Set by ApplicationComponent.inject.
	 */
	Lazy<SnapshotManager> snapshotManager;

	/**
	 * A content URI for the snapshot's image in the "snapshots" folder of the app's files, where
	 * SnapshotManager keeps local snapshots.
	 */
	public static Uri getUri(Activity activity, SnapshotLocal snapshot) {
		return getUriForFile(activity, activity.getPackageName() + ".publicfiles", new File(new File(activity.getFilesDir(), "snapshots"), snapshot.filename));
	}
}

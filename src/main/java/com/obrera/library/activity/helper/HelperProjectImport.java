/*
 * Imports a project file given by uri. open asks for the storage permission for file uris, reads
 * the bytes on the thread pool, rejects anything that does not parse as JSON, creates a project
 * for the logged-in user titled after the file name and then requests the editor screen for it.
 * pick and onActivityResult are linked by REQUEST_CODE_PICK, and both routes end in open. open
 * reports start, success and error to statistics and shows a toast when the import fails.
 */
package com.obrera.library.activity.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.obrera.library.R;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * Opens a project file (a project's JSON document): stores it as a new project of the user and
 * opens it in the 2D editor. Files come from a VIEW intent or from the picker started by pick,
 * whose result the activity hands to onActivityResult.
 */
@Singleton
public class HelperProjectImport {

	/**
	 * Request code of the document picker; onActivityResult claims only results carrying this
	 * value.
	 */
	public static final int REQUEST_CODE_PICK = 73;

	private final ProjectManager projectManager;
	private final UserManager userManager;
	private final Formatter formatter;
	private final HelperPermissions helperPermissions;

	@Inject
	public HelperProjectImport(ProjectManager projectManager, UserManager userManager, Formatter formatter, HelperPermissions helperPermissions) {
		this.projectManager = projectManager;
		this.userManager = userManager;
		this.formatter = formatter;
		this.helperPermissions = helperPermissions;
	}

	/**
	 * The file's name without its extension, e.g. "House" for "House.p5d".
	 */
	private static String getTitle(Activity activity, Uri uri) {
		// The provider's display name is tried first, since a content uri's last path segment need
		// not be the file name.
		String name = null;
		if ("content".equals(uri.getScheme())) {
			// A RuntimeException from the query is swallowed, so a provider that rejects it still
			// falls back to the path segment.
			try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					name = cursor.getString(0);
				}
			} catch (RuntimeException ignored) {
			}
		}
		if (name == null) {
			name = uri.getLastPathSegment();
		}
		if (name == null) {
			return null;
		}
		// dot > 0 keeps a name starting with a dot whole: ".hidden" stays ".hidden", while
		// "a.b.p5d" becomes "a.b".
		final int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	private byte[] read(Activity activity, Uri uri) throws IOException {
		try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
			// A null stream is turned into IOException so it takes the same error path as a failed
			// read.
			if (stream == null) {
				throw new IOException("No stream: " + uri);
			}
			// The whole file is read into memory; the parse only checks the bytes, which are
			// returned unchanged.
			final byte[] data = IOUtils.toByteArray(stream);
			// Only a JSON document is a project.
			formatter.json(new String(data, StandardCharsets.UTF_8));
			return data;
		} catch (org.json.JSONException e) {
			// Wrapped so that read declares only IOException; either way the Observable fails and
			// the error toast appears.
			throw new IOException(e);
		}
	}

	/**
	 * Lets the user pick a project file.
	 */
	public void pick(Activity activity) {
		final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		activity.startActivityForResult(intent, REQUEST_CODE_PICK);
	}

	/**
	 * Opens the picked file; false for results of other requests.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// false tells the caller that this result belongs to another request.
		if (requestCode != REQUEST_CODE_PICK) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			open(activity, data.getData());
		}
		// A cancelled or empty pick is still consumed: it returns true without opening anything.
		return true;
	}

	/**
	 * Reading a file path needs the storage permission; content uris are readable as given.
	 */
	public void open(Activity activity, Uri uri) {
		// This first open_p5d event has no form state and marks the attempt; the subscriber below
		// sends success or error.
		StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.open_p5d, null);

		// Only file uris bring up the storage prompt; every other scheme goes straight on with
		// true.
		final Observable<Boolean> permission = "file".equals(uri.getScheme())
				? helperPermissions.request(activity, Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_storage_explanation)
				: Observable.just(true);

		// The permission dialog is launched on the subscribing thread; only the read and create
		// move to the thread pool, and the results come back on the main thread that the toast
		// needs.
		permission
				.observeOn(RxSchedulers.threadPool)
				.flatMap(granted -> {
					if (!granted) {
						// A refusal becomes an error so it reaches onErrorSafe and the same toast
						// as a bad file.
						return Observable.<Project>error(new IOException("Permission refused"));
					}
					// getTitle queries the content resolver, so it also runs on the pool thread;
					// it may pass null when no name is found.
					return RxUtils.fromCallable(() -> read(activity, uri))
							.flatMap(data -> projectManager.create(userManager.getLoggedIn(), null, false, getTitle(activity, uri), data));
				})
				.observeOn(RxSchedulers.mainThread)
				.subscribe(new RxSubscriberSafe<Project>() {
					@Override
					public void onNext(Project model) {
						StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.open_p5d, StatisticsEvent.Factory.FormState.success);
						// Opened editable with null data, so the editor loads the stored content;
						// source deeplink and created true go into the editor's open event.
						new ContentRequestBuilder(model, false, null, true)
								.setProjectOpenData(StatisticsEventProjects.ProjectOpenedSource.deeplink, true)
								.request();
					}

					@Override
					public void onErrorSafe(Throwable error) {
						StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.open_p5d, StatisticsEvent.Factory.FormState.error);
						Toast.makeText(activity, R.string.error_project_file, Toast.LENGTH_LONG).show();
					}
				});
	}
}

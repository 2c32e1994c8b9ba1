/*
 * Singleton that turns the launching VIEW intent into a screen request. handle takes the intent's
 * data and clears it, then picks a path. File and content uris go to project import; other uris
 * are parsed by UriHandler. Snapshot and project links first need a lookup that finishes on the
 * main thread before a ContentRequestBuilder posts the screen. The gallery link posts at once.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obrera.library.activity.fragment.gallery.Gallery;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.api.UriHandler;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.Editor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Handles the VIEW intent the app was opened with, once: project files go to HelperProjectImport;
 * links to a gallery picture open it, links to the gallery open the gallery, and project, editor
 * and gallery floor plan links open their project read-only. Other links are ignored.
 */
@Singleton
public class HelperHandleActionView {

	private final HelperProjectImport helperProjectImport;
	private final GalleryRecordManager galleryRecordManager;

	@Inject
	public HelperHandleActionView(HelperProjectImport helperProjectImport, GalleryRecordManager galleryRecordManager) {
		this.helperProjectImport = helperProjectImport;
		this.galleryRecordManager = galleryRecordManager;
	}

	/**
	 * The same uri is stored as both the project uri and the share uri. The project opens
	 * read-only, and the open is tracked with deeplink as its source.
	 */
	private static void openProject(String uri) {
		final Bundle arguments = new Bundle();
		arguments.putString(Editor.ARGUMENT_PROJECT_URI, uri);
		arguments.putString(Editor.ARGUMENT_PROJECT_URI_SHARE, uri);
		arguments.putBoolean(Editor.ARGUMENT_PROJECT_READ_ONLY, true);
		new ContentRequestBuilder(Project2D.class, arguments)
				.setProjectOpenData(StatisticsEventProjects.ProjectOpenedSource.deeplink, false)
				.request();
	}

	/**
	 * True when the intent was a VIEW intent with data; its data is cleared, so it is handled once.
	 */
	public boolean handle(Activity activity, Intent intent) {
		// A null intent, another action, or a VIEW without data is left to the caller.
		if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) {
			return false;
		}
		final Uri uri = intent.getData();
		// Cleared before any handling: a second call with the same intent, for example after
		// recreation, finds no data and returns false.
		intent.setData(null);

		final String scheme = uri.getScheme();
		// Only these two schemes are local files; an http or https link goes on to UriHandler.
		if ("content".equals(scheme) || "file".equals(scheme)) {
			helperProjectImport.open(activity, uri);
			return true;
		}

		final UriHandler handler = new UriHandler(uri);
		final String snapshotUri = handler.getSnapshotUri();
		// A snapshot link is looked up among the ideas records; a null record means nothing opens.
		if (snapshotUri != null) {
			galleryRecordManager.get(GalleryRecordManager.GalleryRecordType.ideas, snapshotUri)
					.observeOn(RxSchedulers.mainThread)
					.subscribe(new RxSubscriberSafe<GalleryRecord>() {
						@Override
						public void onNext(GalleryRecord record) {
							if (record != null) {
								// The record is opened inside the ideas list sorted by date, the
								// same type it was looked up in.
								new ContentRequestBuilder(record, new GalleryRecordManager.ListFilter(GalleryRecordManager.GalleryRecordType.ideas, GalleryRecordManager.SortBy.date, null, null), record).request();
							}
						}
					});
		} else if (handler.isGalleryUri()
				|| handler.isGalleryTypeUri(GalleryRecordManager.GalleryRecordType.projects)
				|| handler.isGalleryTypeUri(GalleryRecordManager.GalleryRecordType.ideas)) {
			new ContentRequestBuilder(Gallery.class, null).request();
		} else {
			// The hash only confirms the link points to a project; the project is opened with the
			// full link, not with the hash. A null or empty hash opens nothing.
			handler.getProjectHash(activity, galleryRecordManager)
					.observeOn(RxSchedulers.mainThread)
					.subscribe(new RxSubscriberSafe<String>() {
						@Override
						public void onNext(String hash) {
							if (hash != null && !hash.isEmpty()) {
								openProject(uri.toString());
							}
						}
					});
		}
		// True even when a lookup later finds nothing, because the intent's data is already used
		// up.
		return true;
	}
}

package com.obrera.library.activity.helper.event.content;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.gallery.GalleryPager;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.activity.fragment.projects.Project3D;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.helper.ProjectLoadId;

/**
 * Builds a ContentRequest and posts it with request().
 */
public class ContentRequestBuilder {

	private final Class<? extends FragmentController> fragmentClass;
	private final Bundle arguments;
	private ContentRequest previous = null;

	public ContentRequestBuilder(Class<? extends FragmentController> fragmentClass, @Nullable Bundle arguments) {
		this.fragmentClass = fragmentClass;
		this.arguments = arguments;
	}

	/**
	 * Opens a project in the 2D or 3D editor, with the editor's argument keys. data, when given,
	 * is the project's content to load instead of the stored one.
	 */
	public ContentRequestBuilder(Project project, boolean readOnly, @Nullable byte[] data, boolean editor2D) {
		this(editor2D ? Project2D.class : Project3D.class, new Bundle());
		if (project.getId() != null) {
			arguments.putLong(ProjectLoadId.KEY_ID, project.getId());
		}
		arguments.putString(ProjectLoadId.KEY_UID, project.uid);
		arguments.putString(Editor.ARGUMENT_PROJECT_TITLE, project.title);
		arguments.putBoolean(Editor.ARGUMENT_PROJECT_READ_ONLY, readOnly);
		if (data != null) {
			arguments.putByteArray(Editor.ARGUMENT_PROJECT_DATA, data);
		}
	}

	/**
	 * Opens the gallery pager on record, paging through the list of filter; selected is the record
	 * the list was showing.
	 */
	public ContentRequestBuilder(GalleryRecord record, GalleryRecordManager.ListFilter filter, GalleryRecord selected) {
		this(GalleryPager.class, new Bundle());
		arguments.putBundle("record", record.toBundle());
		arguments.putBundle("filter", filter.toBundle());
		arguments.putBundle("selected", selected.toBundle());
	}

	public ContentRequestBuilder setPrevious(@Nullable ContentRequest previous) {
		this.previous = previous;
		return this;
	}

	public ContentRequestBuilder setPrevious(ContentRequestBuilder previous) {
		return setPrevious(previous.build());
	}

	/**
	 * Back from the requested screen returns to the screen shown now.
	 */
	public ContentRequestBuilder setPreviousActive(MenuManager menuManager) {
		return setPrevious(menuManager.getActiveEvent());
	}

	/**
	 * Where the project was opened from and whether it was just created, for the statistics event
	 * the editor sends.
	 */
	public ContentRequestBuilder setProjectOpenData(StatisticsEventProjects.ProjectOpenedSource source, boolean created) {
		arguments.putString(Editor.ARGUMENT_PROJECT_EVENT_FIELD_SOURCE, source.name());
		arguments.putBoolean(Editor.ARGUMENT_PROJECT_EVENT_FIELD_CREATED, created);
		return this;
	}

	public ContentRequest build() {
		return new ContentRequest(fragmentClass, arguments, previous);
	}

	public ContentRequest request() {
		final ContentRequest request = build();
		ContentRequest.requested.postValue(request);
		return request;
	}
}

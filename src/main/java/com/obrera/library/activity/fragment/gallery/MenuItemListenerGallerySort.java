/*
 * Applies the sort chosen in Gallery's menu. It stores the choice in GalleryRecordManager, whose
 * stored sort is Gallery's default, and opens a new Gallery with the same type, list and tag.
 */
package com.obrera.library.activity.fragment.gallery;

import android.app.Activity;
import android.view.MenuItem;

import com.obrera.library.R;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.services.menu.MenuItemListener;

import javax.inject.Inject;

/**
 * Shows the gallery list newest first or most liked first; the choice is kept for the next list.
 */
public class MenuItemListenerGallerySort implements MenuItemListener {

	private final GalleryRecordManager manager;
	private GalleryRecordManager.ListFilter filter;

	@Inject
	public MenuItemListenerGallerySort(GalleryRecordManager manager) {
		this.manager = manager;
	}

	void setFilter(GalleryRecordManager.ListFilter filter) {
		this.filter = filter;
	}

	@Override
	public void onMenuItemClick(Activity activity, MenuItem item) {
		// Only the popular item maps to popular; any other item id gives date.
		final GalleryRecordManager.SortBy sortBy = item.getItemId() == R.id.action_sort_popular ? GalleryRecordManager.SortBy.popular : GalleryRecordManager.SortBy.date;
		manager.setSortBy(sortBy);
		new ContentRequestBuilder(Gallery.class, new GalleryRecordManager.ListFilter(filter.type, sortBy, filter.list, filter.tag).toBundle()).request();
	}
}

/*
 * Builds a dialog listing "all" plus every catalog tag. On a choice, it opens a new Gallery with
 * the chosen tag and the rest of the filter that Gallery's menu set.
 */
package com.obrera.library.activity.fragment.gallery;

import android.app.Activity;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.obrera.library.R;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.Tag;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.menu.MenuItemListener;

import javax.inject.Inject;

/**
 * Lets the user pick a category (a catalog tag) or all of them for the gallery list.
 */
public class MenuItemListenerGalleryCategory implements MenuItemListener {

	private final UserManager userManager;
	private final BuiltInDataManager builtInDataManager;
	private GalleryRecordManager.ListFilter filter;

	@Inject
	public MenuItemListenerGalleryCategory(UserManager userManager, BuiltInDataManager builtInDataManager) {
		this.userManager = userManager;
		this.builtInDataManager = builtInDataManager;
	}

	void setFilter(GalleryRecordManager.ListFilter filter) {
		this.filter = filter;
	}

	@Override
	public void onMenuItemClick(Activity activity, MenuItem item) {
		final Tag[] tags = builtInDataManager.getTags();
		// Index 0 is the "all" entry, so tag i sits at i + 1. Picking index 3 selects tags[2], and
		// index 0 clears the tag.
		final CharSequence[] titles = new CharSequence[tags.length + 1];
		titles[0] = activity.getString(R.string.gallery_category_all);
		for (int i = 0; i < tags.length; i++) {
			titles[i + 1] = tags[i].title;
		}
		// filter must have been set by Gallery.createMenuBuilder before the click; type, sort and
		// list carry over unchanged.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.gallery_category)
				.setItems(titles, (dialog, which) -> new ContentRequestBuilder(Gallery.class, new GalleryRecordManager.ListFilter(
						filter.type, filter.sortBy, filter.list, which == 0 ? null : tags[which - 1].id).toBundle()).request())
				.show();
	}
}

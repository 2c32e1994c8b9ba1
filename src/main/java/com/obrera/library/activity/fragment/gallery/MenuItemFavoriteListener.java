/*
 * Toggles the favourite state of the record that GalleryPager last set, through the favourite
 * manager, and updates the menu item and a message from the state the manager returns.
 */
package com.obrera.library.activity.fragment.gallery;

import android.app.Activity;
import android.view.MenuItem;

import com.obrera.library.R;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.manager.FavoriteManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.services.menu.MenuItemListener;
import com.obrera.library.services.rx.RxSchedulers;

import javax.inject.Inject;

/**
 * Adds the shown gallery record to the user's favourites, or removes it when it is one; the menu
 * item is checked while it is a favourite.
 */
public class MenuItemFavoriteListener implements MenuItemListener {

	private final FavoriteManager favoriteManager;
	private final MessageManager messageManager;
	private GalleryRecord record;

	@Inject
	public MenuItemFavoriteListener(FavoriteManager favoriteManager, MessageManager messageManager) {
		this.favoriteManager = favoriteManager;
		this.messageManager = messageManager;
	}

	void setRecord(GalleryRecord record) {
		this.record = record;
	}

	@Override
	public void onMenuItemClick(Activity activity, MenuItem item) {
		// No record is set until the pager shows one, so earlier clicks do nothing.
		if (record == null) {
			return;
		}
		// The requested state is the opposite of the current one. The state emitted back drives
		// both the check mark and the message, so they follow what the manager reports; errors go
		// to the message queue.
		favoriteManager.setFavorite(record, !favoriteManager.isFavorite(record))
				.observeOn(RxSchedulers.mainThread)
				.subscribe(favorite -> {
					item.setCheckable(true).setChecked(favorite);
					messageManager.queue(favorite ? R.string.gallery_favorite_added : R.string.gallery_favorite_removed);
				}, messageManager::queue);
	}
}

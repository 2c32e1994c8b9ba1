package com.obrera.library.services.menu;

import android.app.Activity;
import android.util.SparseArray;
import android.view.MenuItem;

/**
 * The handlers of one built menu, keyed by menu item id.
 */
public class MenuItemListeners extends SparseArray<MenuItemListener> {

	/**
	 * Runs the handler registered for the item's id. False when the item has none, so the host
	 * can handle the click itself.
	 */
	public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
		final MenuItemListener listener = get(item.getItemId());
		if (listener == null) {
			return false;
		}
		listener.onMenuItemClick(activity, item);
		return true;
	}
}

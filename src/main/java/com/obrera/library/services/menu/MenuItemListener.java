package com.obrera.library.services.menu;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Handles a click on one options menu item; MenuBuilderItem.build registers it under the item's id.
 */
public interface MenuItemListener {
	void onMenuItemClick(Activity activity, MenuItem item);
}

package com.obrera.library.services.menu;

import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.IdRes;
import androidx.annotation.MenuRes;

import java.lang.ref.WeakReference;

/**
 * Inflates a menu resource and collects a handler per item through item(id)...build(listener).
 * The menu is held weakly, so items of a menu that is gone do nothing.
 */
public class MenuBuilder {
	final WeakReference<Menu> menu;
	final MenuItemListeners handlers = new MenuItemListeners();

	public MenuBuilder(MenuInflater inflater, Menu menu, @MenuRes int menuRes) {
		inflater.inflate(menuRes, menu);
		this.menu = new WeakReference<>(menu);
	}

	public MenuBuilderItem item(@IdRes int id) {
		return new MenuBuilderItem(this, id);
	}

	/**
	 * The handlers registered so far; the host hands clicks to them.
	 */
	public MenuItemListeners build() {
		return handlers;
	}
}

package com.obrera.library.widget;

import android.content.Context;
import android.view.Gravity;

/**
 * Action view of a menu item that shows its icon left of its title.
 */
public class MenuItemView extends TextView {

	public MenuItemView(Context context) {
		super(context);
		final int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(padding, 0, padding, 0);
		setCompoundDrawablePadding(padding);
	}
}

/*
 * Popup menu whose item icons are tinted with one color, resolved from a color resource at
 * construction. It can also force the menu to show icons.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.MenuRes;
import androidx.core.content.ContextCompat;

import com.obrera.library.services.utility.ReflectionUtils;
import com.obrera.library.widget.drawable.DrawableUtils;

public class PopupMenuTinted extends PopupMenu {

	/**
	 * Holds the resolved ARGB value, not the resource id the constructor receives.
	 */
	private final Integer color;

	public PopupMenuTinted(Context context, View anchor, @MenuRes int menuLayout, @ColorRes int color, OnMenuItemClickListener listener) {
		this(context, anchor, menuLayout, color, listener, true);
	}

	public MenuItem setIcon(Context context, @IdRes int id, @DrawableRes int icon) {
		MenuItem menuItem = getMenu().findItem(id);
		// Looks up the id in the inflated menu; an unknown id returns null and sets no icon.
		if(menuItem != null)
			menuItem.setIcon(DrawableUtils.INSTANCE.vector(context, icon, color));
		return menuItem;
	}

	@SuppressWarnings("PrivateApi")
	public PopupMenuTinted(Context context, View anchor, @MenuRes int menuLayout, @ColorRes int color, OnMenuItemClickListener listener, boolean icons) {
		super(context, anchor);

		this.color = ContextCompat.getColor(context, color);

		if(icons) {
			try {
				// Reads the private mPopup helper by reflection and calls its setForceShowIcon.
				// Any failure is swallowed, and the menu then keeps its default icon behavior.
				Object menuHelper = ReflectionUtils.getFieldValue(this, PopupMenu.class, "mPopup");
				menuHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(menuHelper, true);
			} catch (Throwable ignored) {
			}
		}

		// A menuLayout of zero or less skips inflation and leaves the menu empty.
		if(menuLayout > 0)
			getMenuInflater().inflate(menuLayout, getMenu());

		setOnMenuItemClickListener(listener);
	}
}

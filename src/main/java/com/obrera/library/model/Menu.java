package com.obrera.library.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.dialog.Dialog;

/**
 * An entry of the main menu: the screen or the dialog it opens, its title and its icon (0 when not
 * shown in the menu).
 */
public class Menu {
	public final Class<? extends FragmentController> fragment;
	public final Class<? extends Dialog<?>> dialog;
	public final @StringRes int title;
	public final @DrawableRes int icon;

	public Menu(Class<? extends FragmentController> fragment, @StringRes int title, @DrawableRes int icon) {
		this(fragment, null, title, icon);
	}

	private Menu(Class<? extends FragmentController> fragment, Class<? extends Dialog<?>> dialog, @StringRes int title, @DrawableRes int icon) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.title = title;
		this.icon = icon;
	}

	public static Menu dialog(Class<? extends Dialog<?>> dialog, @StringRes int title, @DrawableRes int icon) {
		return new Menu(null, dialog, title, icon);
	}
}

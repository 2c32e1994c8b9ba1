package com.obrera.library.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.obrera.library.activity.fragment.FragmentController;

/**
 * An entry of the main menu: the screen it opens, its title and its icon (0 when not shown in
 * the menu).
 */
public class Menu {
	public final Class<? extends FragmentController> fragment;
	public final @StringRes int title;
	public final @DrawableRes int icon;

	public Menu(Class<? extends FragmentController> fragment, @StringRes int title, @DrawableRes int icon) {
		this.fragment = fragment;
		this.title = title;
		this.icon = icon;
	}
}

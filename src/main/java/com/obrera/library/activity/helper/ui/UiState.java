package com.obrera.library.activity.helper.ui;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.obrera.library.R;

/**
 * How the toolbar and drawer look for the shown screen: colours (resolved from colour resources),
 * title, drawer state and whether the toolbar shows tabs. active holds the state of the screen
 * now shown.
 */
public class UiState {

	public enum DrawerState {
		Unlocked,
		CloseLocked
	}

	public static final MutableLiveData<UiState> active = new MutableLiveData<>();

	public final DrawerState drawerState;
	public final int colorToolbarBackground;
	public final int colorToolbar;
	/**
	 * Whether the main activity shows its floating action button.
	 */
	public final boolean fab;
	public final boolean toolbarTabs;
	/**
	 * Set by whoever shows the screen; the toolbar shows it on every change of active.
	 */
	public String title = null;

	/**
	 * The activity's own look before any screen is shown: the default toolbar colours and its
	 * title.
	 */
	public UiState(AppCompatActivity activity) {
		this(activity, DrawerState.Unlocked);
		final CharSequence title = activity.getTitle();
		this.title = title == null ? null : title.toString();
	}

	public UiState(Context context, DrawerState drawerState) {
		this(context, drawerState, R.color.ui_toolbar_background, R.color.toolbar, false, false);
	}

	public UiState(Context context, DrawerState drawerState, @ColorRes int colorToolbarBackground, @ColorRes int colorToolbar, boolean fab, boolean toolbarTabs) {
		this.drawerState = drawerState;
		this.colorToolbarBackground = ContextCompat.getColor(context, colorToolbarBackground);
		this.colorToolbar = ContextCompat.getColor(context, colorToolbar);
		this.fab = fab;
		this.toolbarTabs = toolbarTabs;
	}
}

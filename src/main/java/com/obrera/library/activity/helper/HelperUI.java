/*
 * Wires the main activity's toolbar, tabs, drawer and floating action button and keeps them in
 * step with UiState.active. onCreate must run first: it gives DialogLauncher the activity's
 * fragment manager and creates the toolbar and drawer helpers that setup, closeDrawer,
 * onPostCreate and onSaveInstanceState then use. The static methods find the toolbar views by id
 * in any activity, and setupToolbarTabs links a TabLayout and a pager in both directions.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.Events;
import com.obrera.library.widget.Toolbar;
import com.obrera.library.widget.ViewPagerCompat;
import com.obrera.library.widget.ViewsPagerAdapter;

import javax.inject.Inject;

/**
 * The main activity's frame around the shown screen: toolbar, tabs, drawer and the floating
 * action button, set from the screen's UiState.
 */
public class HelperUI {

	@Inject
	protected MenuManager menuManager;
	@Inject
	protected DialogLauncher dialogLauncher;
	@Inject
	protected UserManager userManager;

	/**
	 * Null until onCreate; the package-private methods below use them without checks.
	 */
	private HelperUIToolbar toolbar = null;
	private HelperDrawer drawer = null;

	@Inject
	public HelperUI() {
	}

	public static Toolbar getToolbar(Activity activity) {
		return activity.findViewById(R.id.toolbar);
	}

	public static TabLayout getToolbarTabs(Activity activity) {
		return activity.findViewById(R.id.toolbar_tabs);
	}

	public static View getToolbarBackground(Activity activity) {
		return activity.findViewById(R.id.toolbar_background);
	}

	/**
	 * The toolbar's height with the status bar above it, in pixels.
	 */
	public static int getAppBarHeight(Context context) {
		// actionBarSize is read from the theme; when it is missing the default 0 is used, and the
		// result is then only the status bar height.
		final TypedArray attributes = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.actionBarSize});
		final int height = attributes.getDimensionPixelSize(0, 0);
		attributes.recycle();
		return height + HelperUIToolbar.getStatusBarHeight(context);
	}

	/**
	 * One toolbar tab per page; the tabs and the pager follow each other.
	 */
	public static void setupToolbarTabs(Activity activity, ViewPagerCompat pager, ViewsPagerAdapter.TabConfig[] tabs) {
		final TabLayout tabLayout = getToolbarTabs(activity);
		// Clearing old tabs and listeners first lets the method run again for a new set of pages
		// without doubling tabs or tab listeners.
		tabLayout.removeAllTabs();
		tabLayout.clearOnTabSelectedListeners();
		for (ViewsPagerAdapter.TabConfig tab : tabs) {
			// Tabs are added unselected so that adding them selects nothing; only the pager's
			// current page is selected below.
			tabLayout.addTab(tabLayout.newTab().setText(tab.title), false);
		}
		// getTabAt returns null when the pager's index is past the tab count, e.g. item 3 with two
		// tabs, and then no tab is selected.
		final TabLayout.Tab selected = tabLayout.getTabAt(pager.getCurrentItem());
		if (selected != null) {
			selected.select();
		}
		// Selecting a tab moves the pager, and paging moves the tab; these listeners are added
		// after the initial select, so that select moves no page.
		tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
		pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
	}

	void onCreate(AppCompatActivity activity, Bundle savedInstanceState, LifecycleOwner lifecycleOwner) {
		// Dialogs that dialogLauncher opens from now on go through this activity's fragment
		// manager.
		dialogLauncher.setFragmentManager(activity.getSupportFragmentManager());
		toolbar = new HelperUIToolbar(activity, savedInstanceState, lifecycleOwner);
		drawer = new HelperDrawer(activity);
		toolbar.setHelperDrawer(drawer);

		final View fab = activity.findViewById(R.id.fab);
		// The click is only announced on Events.fabClicked; the screen being shown decides what it
		// does.
		fab.setOnClickListener(v -> Events.fabClicked.post());
		// The button shows or hides with each new active state while lifecycleOwner is active.
		UiState.active.observe(lifecycleOwner, state -> fab.setVisibility(state.fab ? View.VISIBLE : View.GONE));
	}

	/**
	 * Shows the frame of the screen that request opened.
	 */
	void setup(ContentRequest request, UiState state) {
		// setValue needs the main thread; active changes before toolbar.setup runs, so its
		// observers, the button among them, already hold the new state.
		UiState.active.setValue(state);
		toolbar.setup(request, true);
	}

	boolean closeDrawer() {
		return drawer.close();
	}

	void onPostCreate() {
		toolbar.onPostCreate();
	}

	void onSaveInstanceState(Bundle outState) {
		toolbar.onSaveInstanceState(outState);
	}
}

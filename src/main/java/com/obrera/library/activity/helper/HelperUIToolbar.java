/*
 * Sets up and restyles an activity's toolbar, tab strip and status-bar spacer. The constructor
 * finds the views, installs the toolbar as the support action bar, sizes the spacer to the status
 * bar height, restores a saved title and observes UiState.active so that each new state's title is
 * shown and remembered. setHelperDrawer has to be called before setup, because setup passes the
 * toolbar to the drawer helper. setup then reapplies the active state's title, colours and tab
 * visibility and clears old tabs, while the title alone survives recreation through
 * onSaveInstanceState and onPostCreate.
 */
package com.obrera.library.activity.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DimenRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.R;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.Toolbar;

public class HelperUIToolbar {

	/**
	 * Bundle key under which the current title survives activity recreation.
	 */
	static private final String STATE_KEY = "ui_title_override";

	private final AppCompatActivity activity;
    private final View toolbarTop;
	private final TabLayout toolbarTabs;
	private final View toolbarBackground;
	private final Toolbar toolbar;
	private final int colorTabInactive;
	private final View.OnClickListener listenerBack;

	/**
	 * Last title shown; null until it is restored from the bundle or set by a UiState emission.
	 */
	private String title = null;

    private HelperDrawer helperDrawer = null;

    HelperUIToolbar(AppCompatActivity activity, Bundle state, LifecycleOwner lifecycleOwner){
		final UiState uiState = new UiState(activity);

		this.activity = activity;
		this.toolbarTop = activity.findViewById(R.id.toolbar_top);
		this.toolbarTabs = HelperUI.getToolbarTabs(activity);
		this.toolbarBackground = HelperUI.getToolbarBackground(activity);
		this.toolbar = HelperUI.getToolbar(activity);

		activity.setSupportActionBar(toolbar);

		toolbar.setVisibility(View.VISIBLE);
		toolbar.setColors(uiState.colorToolbar, uiState.colorToolbarBackground);

		activity.findViewById(R.id.toolbar_shadow).setVisibility(View.VISIBLE);

		if(state != null && state.containsKey(STATE_KEY))
			title = state.getString(STATE_KEY);

		ColorStateList colorStateList = toolbarTabs.getTabTextColors();
		// Takes the tab text colour for the empty state set, which setup later passes as the
		// normal tab colour; the fixed fallback applies when the tab layout has no colour list.
		colorTabInactive = colorStateList != null ? colorStateList.getColorForState(new int[]{android.R.attr.state_empty}, 0) : 0x666666;
		int statusBarHeight = getStatusBarHeight(activity);
		// Height 0 means the platform dimension was not found, so the spacer is hidden instead of
		// kept at zero height.
		if(statusBarHeight > 0){
			toolbarTop.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = toolbarTop.getLayoutParams();
			params.height = statusBarHeight;
			toolbarTop.setLayoutParams(params);
		}else{
			toolbarTop.setVisibility(View.GONE);
		}

		listenerBack = v -> this.activity.onBackPressed();

		// Each emission both shows the state's title and stores it in title, so the next
		// onSaveInstanceState saves it; the observer lives only as long as lifecycleOwner.
		UiState.active.observe(lifecycleOwner, state1 -> this.toolbar.setTitle(title = state1.title));
	}

	static public int getStatusBarHeight(Context context){
		Resources resources = context.getResources();
		// getIdentifier returns 0 when the platform has no such dimension, which makes the method
		// return 0.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			return resources.getDimensionPixelSize(resourceId);
		return 0;
	}

	static public void increaseViewHeightByStatusBarHeight(Context context, View view, @DimenRes int dimension){
		// Changes the view only on KITKAT and earlier and requires FrameLayout params; for example
		// a 56px dimension plus a 24px status bar gives 80px.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
			params.height = context.getResources().getDimensionPixelSize(dimension) + getStatusBarHeight(context);
			view.setLayoutParams(params);
		}
	}

	/**
	 * Same version limit and FrameLayout cast as above; on newer versions the margin is left
	 * unchanged.
	 */
	static public void setViewTopMarginAsStatusBar(Context context, View view){
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
			params.topMargin = getStatusBarHeight(context);
			view.setLayoutParams(params);
		}
	}

    void onPostCreate(){
		toolbar.setTitle(title);
	}

	void onSaveInstanceState(Bundle outState){
		outState.putString(STATE_KEY, title);
	}

    void setHelperDrawer(HelperDrawer helperDrawer){
        this.helperDrawer = helperDrawer;
    }

    void setup(ContentRequest request, boolean invalidateRequired){
        // Requires UiState.active to hold a value and helperDrawer to be set.
        final UiState active = UiState.active.getValue();
		final ContentRequest previous = request.getPrevious();
		// A back button appears only when the request has a predecessor; its listener calls the
		// activity's onBackPressed.
		final boolean hasBackButton = previous != null;

		if(toolbar.getVisibility() != View.VISIBLE)
			toolbar.setVisibility(View.VISIBLE);

		// Drops menu items left from the previous content and schedules a redraw.
		if(invalidateRequired) {
			toolbar.getMenu().clear();
			toolbar.invalidate();
		}

		helperDrawer.setDrawerToggleBack(toolbar, hasBackButton, active);
		if(hasBackButton)
			toolbar.setNavigationOnClickListener(listenerBack);

		if(activity.getSupportActionBar() != null) {
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			activity.getSupportActionBar().setHomeButtonEnabled(true);
			// On API 17 and 18 in right-to-left layouts, a forward icon replaces the up indicator.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 && SystemUtils.isRTL(toolbar.getContext()))
				activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_forward2);
		}

        toolbar.setTitle(active.title);
		toolbar.setColors(active.colorToolbar, active.colorToolbarBackground);
		toolbarBackground.setBackgroundColor(active.colorToolbarBackground);
		toolbarTop.setBackgroundColor(active.colorToolbarBackground);
		toolbarTop.invalidate();

		toolbarTabs.setVisibility(active.toolbarTabs ? View.VISIBLE : View.GONE);
		toolbarTabs.setTabTextColors(colorTabInactive, active.colorToolbar);
		toolbarTabs.setSelectedTabIndicatorColor(active.colorToolbar);
		// Old tabs and listeners are removed, so new content must add its own after setup.
		toolbarTabs.removeAllTabs();
		toolbarTabs.clearOnTabSelectedListeners();
	}

}

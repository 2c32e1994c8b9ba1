package com.obrera.library.activity.helper;

import android.app.Activity;
import android.view.Gravity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obrera.library.R;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.widget.Toolbar;

/**
 * The main activity's drawer with the main menu. The toolbar's navigation button opens it, or
 * goes back when the shown screen has a previous one.
 */
public class HelperDrawer {

	private final AppCompatActivity activity;
	private final com.obrera.library.widget.DrawerLayout drawerLayout;

	HelperDrawer(AppCompatActivity activity) {
		this.activity = activity;
		this.drawerLayout = activity.findViewById(R.id.drawer_layout);
	}

	/**
	 * Keeps the drawer closed, e.g. while the app starts.
	 */
	public static void lockDrawer(Activity activity) {
		final DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	/**
	 * True when the drawer was open and closes now.
	 */
	boolean close() {
		return drawerLayout.closeDrawer(true);
	}

	/**
	 * With back, the navigation button shows the back icon and the drawer stays closed; the
	 * caller sets the button's back listener. Otherwise it shows the menu icon and opens the
	 * drawer, which can also be swiped open unless the screen locks it.
	 */
	public void setDrawerToggleBack(Toolbar toolbar, boolean back, UiState state) {
		final ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(back ? R.drawable.icon_back : R.drawable.icon_menu);
		}
		if (back) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} else {
			drawerLayout.setDrawerLockMode(state.drawerState == UiState.DrawerState.CloseLocked
					? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
			toolbar.setNavigationOnClickListener(v -> drawerLayout.openDrawer(Gravity.START));
		}
	}
}

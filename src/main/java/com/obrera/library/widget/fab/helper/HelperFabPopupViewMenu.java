/*
 * Builds a HelperFab from the activity's fixed action-button views, using a PopupViewMenu as its
 * content. A menu item click is reported to the listener twice: once right away, and once after
 * the popup has finished closing.
 */
package com.obrera.library.widget.fab.helper;

import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.MenuRes;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.R;
import com.obrera.library.widget.popupview.PopupViewMenu;

import rx.Observable;

public class HelperFabPopupViewMenu {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(@IdRes int id);
		void onMenuItemClickAfterClosed(@IdRes int id);
	}

	private final HelperFab helper;

	public HelperFabPopupViewMenu(FragmentActivity activity, @MenuRes int menu, final OnMenuItemClickListener listener) {
		this.helper = new HelperFab(
				(ViewGroup) activity.findViewById(R.id.action_button_container),
				(FloatingActionButton) activity.findViewById(R.id.action_button),
				(FloatingActionButton) activity.findViewById(R.id.action_button_preloader),
				false,
				new PopupViewMenu(activity, menu, new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final MenuItem item) {
						listener.onMenuItemClick(item.getItemId());
						// Closes the popup, then passes the same item id to the second listener
						// callback.
						HelperFabPopupViewMenu.this.helper.close(() -> listener.onMenuItemClickAfterClosed(item.getItemId()));
						// Returning false leaves the click unconsumed for the menu.
						return false;
					}
				})
		);
	}

	public Observable<Void> dispose() {
		// Tears down without animation.
		return this.helper.dispose(false);
	}

	public void open() {
		this.helper.open(false);
	}
}

/*
 * Shows a menu resource as a plain list inside a PopupView. The constructor inflates the resource
 * into a Menu taken from an unshown PopupMenu, tints selected icons, removes the import item below
 * API 19 and hands the Menu to MenuAdapter, whose rows are TextViews with a start icon. Tapping a
 * row passes its MenuItem to the caller's listener, and the popup header is hidden.
 */
package com.obrera.library.widget.popupview;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.widget.drawable.DrawableUtils;

public class PopupViewMenu extends PopupView {

	/**
	 * Used for both the row text color and the icon tint; it is set in the constructor before
	 * setIcon or the adapter read it.
	 */
	@ColorInt
	private final int iconColor;

	/**
	 * Adapter positions map directly to menu items, so the item id is the position.
	 */
	private class MenuAdapter extends BaseAdapter {

		private final Menu menu;

		private MenuAdapter(Menu menu) {
			this.menu = menu;
		}

		@Override
		public int getCount() {
			return this.menu.size();
		}

		@Override
		public MenuItem getItem(int position) {
			return this.menu.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// The row's text color is set only when it is first inflated, since every row uses the
			// same color; the row layout's root must be a TextView.
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_menu, parent, false);
				((TextView) view).setTextColor(iconColor);
			}

			final MenuItem item = getItem(position);
			final TextView textview = (TextView) view;

			if (item != null) {
				textview.setText(item.getTitle());
				com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(textview, item.getIcon(), null, null, null);
			}

			return view;
		}
	}

	public PopupViewMenu(FragmentActivity activity, @MenuRes int menuId, @NonNull MenuItem.OnMenuItemClickListener listener) {
		super(activity);

		final FrameLayout frameLayout = new FrameLayout(activity);
		final ListView listView = new ListView(activity);

		listView.setDividerHeight(0);

		frameLayout.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		iconColor = ContextCompat.getColor(activity, R.color.popupmenu_icon);

		// The PopupMenu only supplies a Menu instance; it is never shown.
		final Menu menu = new PopupMenu(getContext(), frameLayout).getMenu();

		(new MenuInflater(activity)).inflate(menuId, menu);

		setIcon(activity, menu, R.id.action_new_project, R.drawable.icon_new_project);
		setIcon(activity, menu, R.id.action_import_project, R.drawable.icon_import);
		setIcon(activity, menu, R.id.action_new_folder, R.drawable.icon_folder_plus);

		// The item is removed before the adapter is created, so the list never shows it on those
		// versions.
		if (Build.VERSION.SDK_INT < 19) {
			menu.removeItem(R.id.action_import_project);
		}

		listView.setAdapter(new MenuAdapter(menu));

		listView.setOnItemClickListener((parent, view, position, id) -> {
			// The adapter returns MenuItem objects, so this cast holds; the listener's boolean
			// result is ignored.
			listener.onMenuItemClick((MenuItem) parent.getAdapter().getItem(position));
		});

		findViewById(R.id.editor_popup_header).setVisibility(GONE);

		setContentView(frameLayout, false);
	}

	/**
	 * Does nothing when the menu resource has no item with that id.
	 */
	private void setIcon(Context context, Menu menu, @IdRes int itemId, @DrawableRes int drawableId) {
		MenuItem item = menu.findItem(itemId);

		if (item != null) {
			item.setIcon(DrawableUtils.INSTANCE.vector(context, drawableId, iconColor));
		}
	}
}

/*
 * Keeps the drawer entries in a list that update rebuilds from the configuration and the sign-in
 * state, and draws each entry as a TextView with an icon. update runs in the constructor and again
 * whenever MainMenu sees a user change. getView compares each entry's fragment class with the menu
 * manager's active class to mark it bold and activated.
 */
package com.obrera.library.activity.fragment.menu;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.about.About;
import com.obrera.library.activity.fragment.gallery.Gallery;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.fragment.settings.Settings;
import com.obrera.library.activity.fragment.snapshots.SnapshotList;
import com.obrera.library.activity.fragment.user.Login;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Menu;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.utility.Formatter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The entries of the main menu: the app's screens that the configuration enables, and sign-in
 * while no user is signed in. The entry of the shown screen is marked.
 */
public class MainMenuAdapter extends BaseAdapter {

	private final MenuManager menuManager;
	private final UserManager userManager;
	private final SnapshotManager snapshotManager;
	private final ApplicationConfiguration configuration;
	private final Formatter formatter;
	private final List<Menu> items = new ArrayList<>();

	@Inject
	public MainMenuAdapter(MenuManager menuManager, UserManager userManager, SnapshotManager snapshotManager, ApplicationConfiguration configuration, Formatter formatter) {
		this.menuManager = menuManager;
		this.userManager = userManager;
		this.snapshotManager = snapshotManager;
		this.configuration = configuration;
		this.formatter = formatter;
		update();
	}

	/**
	 * Builds the entries again, e.g. after the user changed.
	 */
	void update() {
		// Clearing first keeps repeated calls from adding duplicates. The order is fixed:
		// projects, snapshots, gallery, settings, then sign-in and About.
		items.clear();
		items.add(new Menu(Projects.class, R.string.menu_projects, R.drawable.icon_folder));
		// Snapshots appear when rendering is enabled on the device or in the cloud, either one.
		if (configuration.enableRenderOnDevice() || configuration.enableRenderOnCloud()) {
			items.add(new Menu(SnapshotList.class, R.string.snapshots, R.drawable.icon_photo));
		}
		if (configuration.enableGallery()) {
			items.add(new Menu(Gallery.class, R.string.menu_gallery, R.drawable.icon_views));
		}
		items.add(new Menu(Settings.class, R.string.menu_settings, R.drawable.icon_settings));
		// Sign-in is listed only when the configuration allows non-anonymous use and no one is
		// signed in. Signing in removes it and adds About on the next update.
		if (!configuration.onlyAnonymous() && !userManager.getIsLoggedIn()) {
			items.add(new Menu(Login.class, R.string.menu_login, R.drawable.icon_personal_data));
		}
		// About's orders are the signed-in user's.
		if (userManager.getIsLoggedIn()) {
			items.add(Menu.dialog(About.class, R.string.about_title, R.drawable.icon_info));
		}
		// Tells the ListView to redraw with the new entries.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Menu getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a slot rather than an entry, and it shifts when
		// update adds or removes entries before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the ListView offers one; the layout's root must be a
		// TextView for the cast.
		final TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(R.layout.view_menu, parent, false));
		final Menu item = getItem(position);
		view.setText(item.title);
		view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0);
		// Entries without a fragment class are never marked.
		final boolean active = item.fragment != null && item.fragment.equals(menuManager.getActiveClass());
		view.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
		view.setActivated(active);
		return view;
	}
}

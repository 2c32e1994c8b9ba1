/*
 * Builds the drawer as a ListView with a ProfileView header above the entries of MainMenuAdapter.
 * Taps on entries go through open, which shows dialog entries itself and passes screen entries to
 * a fresh MainMenuItemClickListener. Once the view exists, a user change refreshes the header and
 * the entries. A new active UI state redraws the rows, so the marked entry follows the shown
 * screen.
 */
package com.obrera.library.activity.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.settings.Settings;
import com.obrera.library.activity.fragment.user.Login;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Menu;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.ProfileView;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The drawer's content: the signed-in user's profile (a tap opens the profile settings, or sign-in
 * when nobody is signed in), the menu entries and the app's version.
 */
public class MainMenu extends Fragment {
	@Inject
	protected MenuManager menuManager;
	@Inject
	protected UserManager userManager;
	@Inject
	protected SnapshotManager snapshotManager;
	@Inject
	protected ApplicationConfiguration configuration;
	@Inject
	protected InstallationManager installationManager;
	@Inject
	protected Provider<MainMenuAdapter> menuAdapter;
	@Inject
	protected Provider<MainMenuItemClickListener> menuItemClickListener;

	private MainMenuAdapter adapter = null;
	private ProfileView profile = null;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection happens before onCreateView, which needs the providers and managers.
		Application.getComponent().inject(this);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_main_menu, container, false);
		final ListView list = view.findViewById(R.id.list);
		profile = new ProfileView(inflater.getContext());

		adapter = menuAdapter.get();
		// The header is not selectable, so taps on it reach only the profile's own click listener.
		// Item clicks are resolved with parent.getItemAtPosition, which accounts for the header at
		// position 0.
		list.addHeaderView(profile, null, false);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, item, position, id) -> open((Menu) parent.getItemAtPosition(position)));
		profile.setImageBackground(R.drawable.placeholder_profile_big_rectangle);
		// A fresh listener is taken from the provider for each click; the Menu built here carries
		// only the target class, with 0 for title and icon.
		profile.setOnClickListener(v -> menuItemClickListener.get().onItemClickMenu(
				new Menu(userManager.getIsLoggedIn() ? Settings.class : Login.class, 0, 0)));

		((TextView) view.findViewById(R.id.version)).setText(getString(R.string.menu_version,
				SystemUtils.getApplicationVersionName(requireContext())));
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both observers are tied to the view's lifecycle, so they stop when the view is destroyed
		// and don't touch profile or adapter afterwards.
		Events.userChanged.observe(getViewLifecycleOwner(), unit -> update());
		UiState.active.observe(getViewLifecycleOwner(), state -> adapter.notifyDataSetChanged());
		// Filled once directly, so the header and entries are right without waiting for a
		// user-change event.
		update();
	}

	/**
	 * A dialog entry is shown over the current screen; a screen entry goes to the click listener.
	 */
	private void open(Menu menu) {
		if (menu.dialog == null) {
			menuItemClickListener.get().onItemClickMenu(menu);
			return;
		}
		try {
			// newInstance needs an accessible no-argument constructor; a reflection failure is
			// rethrown unchecked.
			final Dialog<?> dialog = menu.dialog.newInstance();
			dialog.setup(null, null, null);
			dialog.show(getParentFragmentManager(), HelperFragment.FragmentId.dialog.name());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void update() {
		final User user = userManager.getLoggedIn();
		// With nobody signed in, the header shows the sign-in label and no id or email; otherwise
		// it shows the user's id as text, name and email.
		profile.setNameAndEmail(user == null ? null : String.valueOf(user.id),
				user == null ? getString(R.string.menu_login) : user.name,
				user == null ? null : user.email);
		adapter.update();
	}
}

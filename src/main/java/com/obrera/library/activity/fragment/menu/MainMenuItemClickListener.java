package com.obrera.library.activity.fragment.menu;

import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.Menu;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens the screen of a main menu entry, as a top screen with nothing to go back to.
 */
@Singleton
public class MainMenuItemClickListener {

	private final UserManager userManager;
	private final MenuManager menuManager;

	@Inject
	public MainMenuItemClickListener(UserManager userManager, MenuManager menuManager) {
		this.userManager = userManager;
		this.menuManager = menuManager;
	}

	public void onItemClickMenu(Menu menu) {
		new ContentRequestBuilder(menu.fragment, null).request();
	}
}

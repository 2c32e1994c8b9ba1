/*
 * Builds HelperUI objects: newInstance runs the no-argument constructor, then get sets the menu
 * manager, dialog launcher and user manager fields through HelperUI_MembersInjector's static
 * setters and returns the object. Each get call constructs a separate instance and requests one
 * value from every provider.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class HelperUI_Factory implements Factory<HelperUI> {
	private final Provider<MenuManager> menuManagerProvider;
	private final Provider<DialogLauncher> dialogLauncherProvider;
	private final Provider<UserManager> userManagerProvider;

	public HelperUI_Factory(Provider<MenuManager> menuManagerProvider, Provider<DialogLauncher> dialogLauncherProvider, Provider<UserManager> userManagerProvider) {
		this.menuManagerProvider = menuManagerProvider;
		this.dialogLauncherProvider = dialogLauncherProvider;
		this.userManagerProvider = userManagerProvider;
	}

    @Override
	public HelperUI get() {
		// Fields are injected only after construction, so HelperUI's constructor cannot depend on
		// these three values.
		HelperUI instance = newInstance();
		HelperUI_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
		HelperUI_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
		HelperUI_MembersInjector.injectUserManager(instance, userManagerProvider.get());
		return instance;
	}

	/**
	 * Stores the providers unresolved; the argument order matches the constructor.
	 */
	public static HelperUI_Factory create(Provider<MenuManager> menuManagerProvider, Provider<DialogLauncher> dialogLauncherProvider, Provider<UserManager> userManagerProvider) {
		return new HelperUI_Factory(menuManagerProvider, dialogLauncherProvider, userManagerProvider);
	}

	public static HelperUI newInstance() {
		return new HelperUI();
	}
}

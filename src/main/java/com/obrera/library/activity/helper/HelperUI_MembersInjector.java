/*
 * Writes the menu manager, dialog launcher and user manager into an existing HelperUI.
 * injectMembers fetches one value from each provider per call and hands it to the matching static
 * setter, which assigns the field directly. HelperUI_Factory reuses these setters right after
 * creating an instance.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class HelperUI_MembersInjector implements MembersInjector<HelperUI> {
	private final Provider<MenuManager> menuManagerProvider;
	private final Provider<DialogLauncher> dialogLauncherProvider;
	private final Provider<UserManager> userManagerProvider;

	/**
	 * Keeps providers instead of values, so every injectMembers call gets whatever each provider
	 * supplies at that moment.
	 */
	public HelperUI_MembersInjector(Provider<MenuManager> menuManagerProvider, Provider<DialogLauncher> dialogLauncherProvider, Provider<UserManager> userManagerProvider) {
		this.menuManagerProvider = menuManagerProvider;
		this.dialogLauncherProvider = dialogLauncherProvider;
		this.userManagerProvider = userManagerProvider;
	}

    public static MembersInjector<HelperUI> create(Provider<MenuManager> menuManagerProvider, Provider<DialogLauncher> dialogLauncherProvider, Provider<UserManager> userManagerProvider) {
		return new HelperUI_MembersInjector(menuManagerProvider, dialogLauncherProvider, userManagerProvider);
	}

    /**
     * Order is menu manager, dialog launcher, user manager; if one provider throws, the earlier
     * fields stay assigned and the later ones keep their previous values.
     */
    @Override
	public void injectMembers(HelperUI instance) {
		injectMenuManager(instance, menuManagerProvider.get());
		injectDialogLauncher(instance, dialogLauncherProvider.get());
		injectUserManager(instance, userManagerProvider.get());
	}

	/**
	 * The annotation records the qualified name of the field that the assignment targets; this
	 * class can write it only because it is not private.
	 */
	@InjectedFieldSignature("com.obrera.library.activity.helper.HelperUI.menuManager")
	public static void injectMenuManager(HelperUI instance, MenuManager menuManager) {
		instance.menuManager = menuManager;
	}

	@InjectedFieldSignature("com.obrera.library.activity.helper.HelperUI.dialogLauncher")
	public static void injectDialogLauncher(HelperUI instance, DialogLauncher dialogLauncher) {
		instance.dialogLauncher = dialogLauncher;
	}

	@InjectedFieldSignature("com.obrera.library.activity.helper.HelperUI.userManager")
	public static void injectUserManager(HelperUI instance, UserManager userManager) {
		instance.userManager = userManager;
	}
}

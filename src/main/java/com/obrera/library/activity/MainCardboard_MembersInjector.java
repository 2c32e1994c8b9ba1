/*
 * Fills MainCardboard's two injected fields from Dagger providers. injectMembers asks each
 * provider for one instance and assigns helper first, then dialogLauncher. Each static inject
 * method writes one field and can be called on its own.
 */
package com.obrera.library.activity;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperActivityMainStartup;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MainCardboard_MembersInjector implements MembersInjector<MainCardboard> {
	private final Provider<HelperActivityMainStartup> helperProvider;
	private final Provider<DialogLauncher> dialogLauncherProvider;

	/**
	 * Holds the providers without calling them; instances are requested only when injectMembers
	 * runs, once per provider per call.
	 */
	public MainCardboard_MembersInjector(
			Provider<HelperActivityMainStartup> helperProvider,
			Provider<DialogLauncher> dialogLauncherProvider) {
		this.helperProvider = helperProvider;
		this.dialogLauncherProvider = dialogLauncherProvider;
	}

	public static MembersInjector<MainCardboard> create(
			Provider<HelperActivityMainStartup> helperProvider,
			Provider<DialogLauncher> dialogLauncherProvider) {
		return new MainCardboard_MembersInjector(helperProvider, dialogLauncherProvider);
	}

	@Override
	public void injectMembers(MainCardboard instance) {
		injectHelper(instance, helperProvider.get());
		injectDialogLauncher(instance, dialogLauncherProvider.get());
	}

	/**
	 * Writes the field directly, so MainCardboard's dialogLauncher and helper fields must stay
	 * visible to this package.
	 */
	@InjectedFieldSignature("com.obrera.library.activity.MainCardboard.dialogLauncher")
	public static void injectDialogLauncher(MainCardboard instance, DialogLauncher dialogLauncher) {
		instance.dialogLauncher = dialogLauncher;
	}

	@InjectedFieldSignature("com.obrera.library.activity.MainCardboard.helper")
	public static void injectHelper(MainCardboard instance, HelperActivityMainStartup helper) {
		instance.helper = helper;
	}
}

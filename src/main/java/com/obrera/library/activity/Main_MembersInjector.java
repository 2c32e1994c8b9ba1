/*
 * Fills Main's five injected fields from Dagger providers: the startup helper, the action-view
 * helper, the project-import helper, the payment helper and the dialog launcher. The factory
 * create and the constructor take the providers in that order. injectMembers asks each provider
 * for one instance per call and assigns them in that same order. The static inject methods each
 * write a single field and can be used alone. Assignment is direct, so each target field in Main
 * must be visible to this package.
 */
package com.obrera.library.activity;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.activity.helper.HelperHandleActionView;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.activity.helper.HelperProjectImport;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Main_MembersInjector implements MembersInjector<Main> {
	private final Provider<HelperActivityMainStartup> helperProvider;
	private final Provider<HelperHandleActionView> helperHandleActionViewProvider;
	private final Provider<HelperProjectImport> helperProjectImportProvider;
	private final Provider<HelperPayment> helperPaymentProvider;
	private final Provider<DialogLauncher> dialogLauncherProvider;

	/**
	 * All five parameters are Provider types with different type arguments, so passing them in the
	 * wrong order fails to compile instead of mixing up fields.
	 */
	public Main_MembersInjector(
			Provider<HelperActivityMainStartup> helperProvider,
			Provider<HelperHandleActionView> helperHandleActionViewProvider,
			Provider<HelperProjectImport> helperProjectImportProvider,
			Provider<HelperPayment> helperPaymentProvider,
			Provider<DialogLauncher> dialogLauncherProvider) {
		this.helperProvider = helperProvider;
		this.helperHandleActionViewProvider = helperHandleActionViewProvider;
		this.helperProjectImportProvider = helperProjectImportProvider;
		this.helperPaymentProvider = helperPaymentProvider;
		this.dialogLauncherProvider = dialogLauncherProvider;
	}

	public static MembersInjector<Main> create(
			Provider<HelperActivityMainStartup> helperProvider,
			Provider<HelperHandleActionView> helperHandleActionViewProvider,
			Provider<HelperProjectImport> helperProjectImportProvider,
			Provider<HelperPayment> helperPaymentProvider,
			Provider<DialogLauncher> dialogLauncherProvider) {
		return new Main_MembersInjector(helperProvider, helperHandleActionViewProvider, helperProjectImportProvider, helperPaymentProvider, dialogLauncherProvider);
	}

	@Override
	public void injectMembers(Main instance) {
		// Each provider is called once here; whether it returns a new or a shared instance depends
		// on the provider.
		injectHelper(instance, helperProvider.get());
		injectHelperHandleActionView(instance, helperHandleActionViewProvider.get());
		injectHelperProjectImport(instance, helperProjectImportProvider.get());
		injectHelperPayment(instance, helperPaymentProvider.get());
		injectDialogLauncher(instance, dialogLauncherProvider.get());
	}

	/**
	 * The annotation records the fully qualified name of the field this method assigns.
	 */
	@InjectedFieldSignature("com.obrera.library.activity.Main.dialogLauncher")
	public static void injectDialogLauncher(Main instance, DialogLauncher dialogLauncher) {
		instance.dialogLauncher = dialogLauncher;
	}

	@InjectedFieldSignature("com.obrera.library.activity.Main.helper")
	public static void injectHelper(Main instance, HelperActivityMainStartup helper) {
		instance.helper = helper;
	}

	/**
	 * Static, so it can set this one field on an existing Main without building an injector.
	 */
	@InjectedFieldSignature("com.obrera.library.activity.Main.helperHandleActionView")
	public static void injectHelperHandleActionView(Main instance,
			HelperHandleActionView helperHandleActionView) {
		instance.helperHandleActionView = helperHandleActionView;
	}

	@InjectedFieldSignature("com.obrera.library.activity.Main.helperPayment")
	public static void injectHelperPayment(Main instance, HelperPayment helperPayment) {
		instance.helperPayment = helperPayment;
	}

	@InjectedFieldSignature("com.obrera.library.activity.Main.helperProjectImport")
	public static void injectHelperProjectImport(Main instance,
			HelperProjectImport helperProjectImport) {
		instance.helperProjectImport = helperProjectImport;
	}
}

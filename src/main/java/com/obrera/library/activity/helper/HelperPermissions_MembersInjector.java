/*
 * Sets the dialogLauncher field of an existing HelperPermissions from a provider: injectMembers
 * fetches one value per call, and the static injectDialogLauncher performs the assignment, which
 * HelperPermissions_Factory also calls directly after construction.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class HelperPermissions_MembersInjector implements MembersInjector<HelperPermissions> {
    private final Provider<DialogLauncher> dialogLauncherProvider;

    public HelperPermissions_MembersInjector(Provider<DialogLauncher> dialogLauncherProvider) {
        this.dialogLauncherProvider = dialogLauncherProvider;
    }

    public static MembersInjector<HelperPermissions> create(Provider<DialogLauncher> dialogLauncherProvider) {
        return new HelperPermissions_MembersInjector(dialogLauncherProvider);
    }

    @Override
    public void injectMembers(HelperPermissions instance) {
        // The provider is asked on every call, so injecting the same instance twice can replace
        // its launcher with another object.
        injectDialogLauncher(instance, dialogLauncherProvider.get());
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPermissions.dialogLauncher")
    public static void injectDialogLauncher(HelperPermissions instance, DialogLauncher dialogLauncher) {
        instance.dialogLauncher = dialogLauncher;
    }
}

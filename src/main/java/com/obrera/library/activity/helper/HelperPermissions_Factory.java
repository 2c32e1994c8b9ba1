/*
 * Builds a new HelperPermissions with its no-argument constructor and then sets its dialog
 * launcher through the members injector's static method, so each get returns a separate object
 * with that field filled.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"WeakerAccess", "CheckReturnValue"})
public final class HelperPermissions_Factory implements Factory<HelperPermissions> {
    private final Provider<DialogLauncher> dialogLauncherProvider;

    public HelperPermissions_Factory(Provider<DialogLauncher> dialogLauncherProvider) {
        this.dialogLauncherProvider = dialogLauncherProvider;
    }

    @Override
    public HelperPermissions get() {
        // Construction and injection are separate steps, so the constructor cannot rely on the
        // dialog launcher.
        HelperPermissions instance = newInstance();
        HelperPermissions_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        return instance;
    }

    public static HelperPermissions_Factory create(Provider<DialogLauncher> dialogLauncherProvider) {
        return new HelperPermissions_Factory(dialogLauncherProvider);
    }

    public static HelperPermissions newInstance() {
        return new HelperPermissions();
    }
}

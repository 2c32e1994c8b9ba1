/*
 * Sets four dependencies on a FragmentControllerList by direct field assignment. injectMembers
 * pulls one value from each stored provider per call and passes it to the matching static inject
 * method, which can also be called on its own. create and the constructor take the providers in
 * the same order: folder manager, synchronization manager, dialog launcher, user manager.
 */
package com.obrera.library.activity.fragment;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentControllerList_MembersInjector implements MembersInjector<FragmentControllerList> {

    private final Provider<DialogLauncher> dialogLauncherProvider;
    private final Provider<FolderManager> folderManagerProvider;
    private final Provider<SynchronizationManager> synchronizationManagerProvider;
    private final Provider<UserManager> userManagerProvider;

    /**
     * Parameter order differs from the field declaration order, so callers must pass folder,
     * synchronization, dialog launcher, then user providers.
     */
    public FragmentControllerList_MembersInjector(
            Provider<FolderManager> folderManagerProvider,
            Provider<SynchronizationManager> synchronizationManagerProvider,
            Provider<DialogLauncher> dialogLauncherProvider,
            Provider<UserManager> userManagerProvider) {
        this.folderManagerProvider = folderManagerProvider;
        this.synchronizationManagerProvider = synchronizationManagerProvider;
        this.dialogLauncherProvider = dialogLauncherProvider;
        this.userManagerProvider = userManagerProvider;
    }

    /**
     * Static factory equivalent to the constructor, with the same parameter order.
     */
    public static MembersInjector<FragmentControllerList> create(
            Provider<FolderManager> folderManagerProvider,
            Provider<SynchronizationManager> synchronizationManagerProvider,
            Provider<DialogLauncher> dialogLauncherProvider,
            Provider<UserManager> userManagerProvider) {
        return new FragmentControllerList_MembersInjector(
                folderManagerProvider,
                synchronizationManagerProvider,
                dialogLauncherProvider,
                userManagerProvider);
    }

    /**
     * The annotation names the target field; assigning it from here requires that field to be
     * non-private.
     */
    @InjectedFieldSignature("com.obrera.library.activity.fragment.FragmentControllerList.dialogLauncher")
    public static void injectDialogLauncher(FragmentControllerList instance, DialogLauncher dialogLauncher) {
        instance.dialogLauncher = dialogLauncher;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.FragmentControllerList.folderManager")
    public static void injectFolderManager(FragmentControllerList instance, FolderManager folderManager) {
        instance.folderManager = folderManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.FragmentControllerList.synchronizationManager")
    public static void injectSynchronizationManager(FragmentControllerList instance, SynchronizationManager synchronizationManager) {
        instance.synchronizationManager = synchronizationManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.FragmentControllerList.userManager")
    public static void injectUserManager(FragmentControllerList instance, UserManager userManager) {
        instance.userManager = userManager;
    }

    @Override
    public void injectMembers(FragmentControllerList instance) {
        // Each provider's get is called once per injection, in this order; whether it returns a
        // shared or a new instance depends on the provider.
        injectFolderManager(instance, folderManagerProvider.get());
        injectSynchronizationManager(instance, synchronizationManagerProvider.get());
        injectDialogLauncher(instance, dialogLauncherProvider.get());
        injectUserManager(instance, userManagerProvider.get());
    }
}

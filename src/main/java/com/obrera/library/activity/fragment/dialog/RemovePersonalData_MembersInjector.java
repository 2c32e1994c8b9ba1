/*
 * Sets the user manager and message manager fields of a RemovePersonalData instance from Dagger
 * providers. An injector built through create keeps the two providers. Each injectMembers call
 * asks both providers for a value and assigns each value straight to its field. The static inject
 * methods let other wiring code set one field on its own.
 */
package com.obrera.library.activity.fragment.dialog;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class RemovePersonalData_MembersInjector implements MembersInjector<RemovePersonalData> {
    /**
     * The provider is kept rather than its value, so every injectMembers call fetches again and
     * one injector can serve many instances.
     */
    private final Provider<UserManager> userManagerProvider;

    private final Provider<MessageManager> messageManagerProvider;

    public RemovePersonalData_MembersInjector(
            Provider<UserManager> userManagerProvider,
            Provider<MessageManager> messageManagerProvider) {
        this.userManagerProvider = userManagerProvider;
        this.messageManagerProvider = messageManagerProvider;
    }

    public static MembersInjector<RemovePersonalData> create(
            Provider<UserManager> userManagerProvider,
            Provider<MessageManager> messageManagerProvider) {
        return new RemovePersonalData_MembersInjector(
                userManagerProvider, messageManagerProvider);
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.RemovePersonalData.messageManager")
    public static void injectMessageManager(RemovePersonalData instance,
                                            MessageManager messageManager) {
        instance.messageManager = messageManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.RemovePersonalData.userManager")
    public static void injectUserManager(RemovePersonalData instance, UserManager userManager) {
        instance.userManager = userManager;
    }

    @Override
    public void injectMembers(RemovePersonalData instance) {
        // Each field gets whatever its provider's get returns, with no null check, so a null from
        // a provider lands in the field as is.
        injectUserManager(instance, userManagerProvider.get());
        injectMessageManager(instance, messageManagerProvider.get());
    }
}

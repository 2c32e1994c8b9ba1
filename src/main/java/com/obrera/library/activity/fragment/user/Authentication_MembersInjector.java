/*
 * Injects the two Authentication fields, userManager and messageManager, from their providers. The
 * static inject methods are public and are also called by subclass injectors, as
 * Login_MembersInjector does, so that the base fields are set before the subclass fields.
 */
package com.obrera.library.activity.fragment.user;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Authentication_MembersInjector implements MembersInjector<Authentication> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public Authentication_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<Authentication> create(
      Provider<UserManager> userManagerProvider, Provider<MessageManager> messageManagerProvider) {
    return new Authentication_MembersInjector(userManagerProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(Authentication instance) {
    // Both fields must be set before onActivityCreated, which calls userManager, and before any
    // external auth event, whose handler uses both.
    injectUserManager(instance, userManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.Authentication.userManager")
  public static void injectUserManager(Authentication instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.Authentication.messageManager")
  public static void injectMessageManager(Authentication instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

/*
 * Fills the four injected fields of a SignUp instance from four providers. injectMembers takes one
 * value from each provider per call. It hands the user manager and the first message manager to
 * the static setters of Authentication_MembersInjector. It hands the menu manager and the second
 * message manager to this class's own static setters, which write SignUp's fields directly.
 */
package com.obrera.library.activity.fragment.user;

import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SignUp_MembersInjector implements MembersInjector<SignUp> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  /**
   * This has the same type as messageManagerProvider but is routed to SignUp.messageManager, not
   * through Authentication_MembersInjector. Because the types match, swapping these two arguments
   * in the constructor or in create still compiles and silently exchanges the two managers.
   */
  private final Provider<MessageManager> signUpMessageManagerProvider;

  public SignUp_MembersInjector(
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<MessageManager> signUpMessageManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.signUpMessageManagerProvider = signUpMessageManagerProvider;
  }

  public static MembersInjector<SignUp> create(
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<MessageManager> signUpMessageManagerProvider) {
    return new SignUp_MembersInjector(userManagerProvider, messageManagerProvider, menuManagerProvider, signUpMessageManagerProvider);
  }

  @Override
  public void injectMembers(SignUp instance) {
    // The two Authentication_MembersInjector setters run before the SignUp-specific ones, and each
    // provider's get is called exactly once per injection.
    Authentication_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    Authentication_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectMessageManager(instance, signUpMessageManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.SignUp.menuManager")
  public static void injectMenuManager(SignUp instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.SignUp.messageManager")
  public static void injectMessageManager(SignUp instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

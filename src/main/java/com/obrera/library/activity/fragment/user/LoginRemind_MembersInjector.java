/*
 * Populates the userManager, menuManager and messageManager fields of a LoginRemind from three
 * providers. injectMembers calls get() once on each provider and passes the result to a matching
 * public static method that assigns the field directly.
 */
package com.obrera.library.activity.fragment.user;

import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LoginRemind_MembersInjector implements MembersInjector<LoginRemind> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * The three providers are kept for the injector's lifetime, so reusing one injector on several
   * LoginRemind objects fetches fresh values each time.
   */
  public LoginRemind_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<MenuManager> menuManagerProvider, Provider<MessageManager> messageManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Equivalent to the constructor; the argument order matches the field order.
   */
  public static MembersInjector<LoginRemind> create(Provider<UserManager> userManagerProvider,
      Provider<MenuManager> menuManagerProvider, Provider<MessageManager> messageManagerProvider) {
    return new LoginRemind_MembersInjector(userManagerProvider, menuManagerProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(LoginRemind instance) {
    // Unlike Login_MembersInjector, this sets userManager and messageManager through its own
    // static methods rather than Authentication_MembersInjector's, since its annotations name
    // fields on LoginRemind.
    injectUserManager(instance, userManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.LoginRemind.userManager")
  public static void injectUserManager(LoginRemind instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.LoginRemind.menuManager")
  public static void injectMenuManager(LoginRemind instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.LoginRemind.messageManager")
  public static void injectMessageManager(LoginRemind instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

/*
 * Injects a Login. The userManager and messageManager fields named for Authentication are filled
 * through Authentication_MembersInjector's static methods. Then the menuManager, statisticsManager
 * and messageManager fields named for Login are filled here. Two separate MessageManager providers
 * are kept, one for each messageManager field the annotations name.
 */
package com.obrera.library.activity.fragment.user;

import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Login_MembersInjector implements MembersInjector<Login> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  /**
   * A second MessageManager source, fed only to the field annotated as Login.messageManager.
   * messageManagerProvider, by contrast, serves the Authentication field.
   */
  private final Provider<MessageManager> loginMessageManagerProvider;

  /**
   * Two of the five parameters share the Provider<MessageManager> type, so swapping
   * messageManagerProvider and loginMessageManagerProvider would compile yet fill the wrong
   * fields.
   */
  public Login_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<MessageManager> loginMessageManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.loginMessageManagerProvider = loginMessageManagerProvider;
  }

  public static MembersInjector<Login> create(Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<MessageManager> loginMessageManagerProvider) {
    return new Login_MembersInjector(userManagerProvider, messageManagerProvider, menuManagerProvider, statisticsManagerProvider, loginMessageManagerProvider);
  }

  @Override
  public void injectMembers(Login instance) {
    // Superclass fields are assigned first, through the superclass injector's static methods, and
    // the fields named for Login come after. That makes five get() calls in all, one per provider.
    Authentication_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    Authentication_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    injectMessageManager(instance, loginMessageManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.Login.menuManager")
  public static void injectMenuManager(Login instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.Login.statisticsManager")
  public static void injectStatisticsManager(Login instance,
      StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.Login.messageManager")
  public static void injectMessageManager(Login instance, MessageManager messageManager) {
    // Here instance is typed Login, so the assignment reaches messageManager as resolved from
    // Login, the field the annotation names.
    instance.messageManager = messageManager;
  }
}

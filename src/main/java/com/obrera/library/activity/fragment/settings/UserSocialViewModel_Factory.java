/*
 * Builds UserSocialViewModel objects for Dagger. Three providers are stored at construction, and
 * each get() call draws one value from each and passes them in a fixed order to the view model
 * constructor through newInstance.
 */
package com.obrera.library.activity.fragment.settings;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.user.UserSocial;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSocialViewModel_Factory implements Factory<UserSocialViewModel> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<UserSocial> userManagerSocialProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public UserSocialViewModel_Factory(Provider<UserManager> userManagerProvider,
      Provider<UserSocial> userManagerSocialProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.userManagerSocialProvider = userManagerSocialProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public UserSocialViewModel get() {
    // A new view model is built on every call, and no instance is cached here.
    return newInstance(userManagerProvider.get(), userManagerSocialProvider.get(), messageManagerProvider.get());
  }

  public static UserSocialViewModel_Factory create(Provider<UserManager> userManagerProvider,
      Provider<UserSocial> userManagerSocialProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new UserSocialViewModel_Factory(userManagerProvider, userManagerSocialProvider, messageManagerProvider);
  }

  /**
   * Lets a caller that already holds the three dependencies build the view model without any
   * providers.
   */
  public static UserSocialViewModel newInstance(UserManager userManager, UserSocial userManagerSocial,
      MessageManager messageManager) {
    return new UserSocialViewModel(userManager, userManagerSocial, messageManager);
  }
}

/*
 * Supplies UserSocial instances to Dagger from three providers. get() wraps the UserManager
 * provider in a Lazy and resolves the ObreRa value and the library's own Application at once. It
 * then passes all three to newInstance, which calls the constructor.
 */
package com.obrera.library.model.manager.user;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.UserManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSocial_Factory implements Factory<UserSocial> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<Application> applicationProvider;

  public UserSocial_Factory(Provider<UserManager> userManagerProvider,
      Provider<ObreRa> apiProvider, Provider<Application> applicationProvider) {
    this.userManagerProvider = userManagerProvider;
    this.apiProvider = apiProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UserSocial get() {
    // UserManager is not built until UserSocial first calls get() on the Lazy, and then only once
    // for this instance. ObreRa and Application are fetched on every call.
    return newInstance(DoubleCheck.lazy(userManagerProvider), apiProvider.get(), applicationProvider.get());
  }

  public static UserSocial_Factory create(Provider<UserManager> userManagerProvider,
      Provider<ObreRa> apiProvider, Provider<Application> applicationProvider) {
    return new UserSocial_Factory(userManagerProvider, apiProvider, applicationProvider);
  }

  public static UserSocial newInstance(Lazy<UserManager> userManager, ObreRa api,
      Application application) {
    return new UserSocial(userManager, api, application);
  }
}

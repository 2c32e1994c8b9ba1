/*
 * Creates MenuManager for Dagger by constructor injection alone. get resolves the Application and
 * ApplicationConfiguration providers and passes both straight to the constructor, with no field
 * setters or Lazy wrappers.
 */
package com.obrera.library.model.manager;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuManager_Factory implements Factory<MenuManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  public MenuManager_Factory(Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
  }

  public static MenuManager_Factory create(Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    return new MenuManager_Factory(applicationProvider, configurationProvider);
  }

  /**
   * Lets code that already holds both values build a MenuManager without providers. get delegates
   * here, so both paths use the same constructor.
   */
  public static MenuManager newInstance(Application application,
      ApplicationConfiguration configuration) {
    return new MenuManager(application, configuration);
  }

  @Override
  public MenuManager get() {
    return newInstance(applicationProvider.get(), configurationProvider.get());
  }
}

/*
 * Produces HelperSearch objects for Dagger. get calls the no-argument constructor and then sets
 * the three dependencies through the members injector's static setters, fetching each from its
 * provider on every call. Every get therefore returns a new instance.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.LanguageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperSearch_Factory implements Factory<HelperSearch> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Application> applicationProvider;

  public HelperSearch_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public HelperSearch get() {
    // The object is built first and filled afterwards, because its dependencies are fields rather
    // than constructor parameters. It is not ready for searching until all three setters have run.
    HelperSearch instance = newInstance();
    HelperSearch_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    HelperSearch_MembersInjector.injectLanguageManager(instance, languageManagerProvider.get());
    HelperSearch_MembersInjector.injectApplication(instance, applicationProvider.get());
    return instance;
  }

  /**
   * Static way to build the factory from the three providers, in the same parameter order as the
   * constructor.
   */
  public static HelperSearch_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider) {
    return new HelperSearch_Factory(builtInDataManagerProvider, languageManagerProvider, applicationProvider);
  }

  public static HelperSearch newInstance() {
    return new HelperSearch();
  }
}

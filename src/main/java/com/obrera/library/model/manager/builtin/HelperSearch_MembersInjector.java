/*
 * Fills in the three injectable fields of an existing HelperSearch. injectMembers fetches a value
 * from each provider and hands it to a static setter. The setters assign the protected fields
 * directly, which works because they are in the same package, and the factory calls these same
 * setters after constructing an instance. Each call to injectMembers asks every provider again, so
 * what comes back depends on how those providers are scoped.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HelperSearch_MembersInjector implements MembersInjector<HelperSearch> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Application> applicationProvider;

  public HelperSearch_MembersInjector(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<HelperSearch> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider) {
    return new HelperSearch_MembersInjector(builtInDataManagerProvider, languageManagerProvider, applicationProvider);
  }

  @Override
  public void injectMembers(HelperSearch instance) {
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
    injectApplication(instance, applicationProvider.get());
  }

  /**
   * The annotation names the exact field that the setter below writes.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperSearch.builtInDataManager")
  public static void injectBuiltInDataManager(HelperSearch instance, BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperSearch.languageManager")
  public static void injectLanguageManager(HelperSearch instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperSearch.application")
  public static void injectApplication(HelperSearch instance, Application application) {
    instance.application = application;
  }
}

/*
 * Factory for TutorialManager that uses its no-argument constructor and then field injection. get
 * creates the instance and then sets the Application, SharedPreferences and Formatter fields
 * through the static methods of TutorialManager_MembersInjector, resolving each provider at once.
 */
package com.obrera.library.model.manager;

import android.content.SharedPreferences;

import com.obrera.library.application.Application;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TutorialManager_Factory implements Factory<TutorialManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Formatter> formatterProvider;

  public TutorialManager_Factory(Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Formatter> formatterProvider) {
    this.applicationProvider = applicationProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.formatterProvider = formatterProvider;
  }

  public static TutorialManager_Factory create(Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Formatter> formatterProvider) {
    return new TutorialManager_Factory(applicationProvider, sharedPreferencesProvider, formatterProvider);
  }

  /**
   * The instance returned here has all three fields null until they are injected.
   */
  public static TutorialManager newInstance() {
    return new TutorialManager();
  }

  /**
   * Creates and fully injects a new instance on each call.
   */
  @Override
  public TutorialManager get() {
    TutorialManager instance = newInstance();
    TutorialManager_MembersInjector.injectApplication(instance, applicationProvider.get());
    TutorialManager_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    TutorialManager_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }
}

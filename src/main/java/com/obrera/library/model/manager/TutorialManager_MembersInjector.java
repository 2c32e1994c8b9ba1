/*
 * Fills the Application, SharedPreferences and Formatter fields of an existing TutorialManager.
 * Each static inject method writes one package-visible field directly, and TutorialManager_Factory
 * calls these methods too. injectMembers resolves all three providers and assigns them, replacing
 * any values already present, and wraps none of them as Lazy.
 */
package com.obrera.library.model.manager;

import android.content.SharedPreferences;

import com.obrera.library.application.Application;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TutorialManager_MembersInjector implements MembersInjector<TutorialManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Formatter> formatterProvider;

  public TutorialManager_MembersInjector(Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Formatter> formatterProvider) {
    this.applicationProvider = applicationProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<TutorialManager> create(Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Formatter> formatterProvider) {
    return new TutorialManager_MembersInjector(applicationProvider, sharedPreferencesProvider, formatterProvider);
  }

  /**
   * The annotation records the target field by its fully qualified name and must keep matching
   * that field.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.TutorialManager.application")
  public static void injectApplication(TutorialManager instance, Application application) {
    instance.application = application;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.TutorialManager.formatter")
  public static void injectFormatter(TutorialManager instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.TutorialManager.sharedPreferences")
  public static void injectSharedPreferences(TutorialManager instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  /**
   * Each call resolves every provider again, so injecting the same instance twice can replace its
   * dependencies with new objects if the providers do not return shared ones.
   */
  @Override
  public void injectMembers(TutorialManager instance) {
    injectApplication(instance, applicationProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectFormatter(instance, formatterProvider.get());
  }
}

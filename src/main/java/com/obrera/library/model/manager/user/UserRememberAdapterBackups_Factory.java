/*
 * Supplies UserRememberAdapterBackups instances to Dagger. On each get() it pulls an Application
 * and SharedPreferences from the stored providers and passes them to newInstance, which calls the
 * constructor. Nothing is cached, so repeated get() calls create separate adapters.
 */
package com.obrera.library.model.manager.user;

import android.content.SharedPreferences;

import com.obrera.library.application.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Application here is com.obrera.library.application.Application, not the
 * android.app.Application used by the unlocked-item notification factory.
 */
public final class UserRememberAdapterBackups_Factory implements Factory<UserRememberAdapterBackups> {
  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public UserRememberAdapterBackups_Factory(Provider<Application> applicationProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public UserRememberAdapterBackups get() {
    // Both providers are called eagerly, application first. If either throws, the exception
    // propagates out of get() and no adapter is built.
    return newInstance(applicationProvider.get(), preferencesProvider.get());
  }

  public static UserRememberAdapterBackups_Factory create(
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new UserRememberAdapterBackups_Factory(applicationProvider, preferencesProvider);
  }

  /**
   * Takes resolved values, so callers that already hold both instances can skip the providers.
   */
  public static UserRememberAdapterBackups newInstance(Application application,
      SharedPreferences preferences) {
    return new UserRememberAdapterBackups(application, preferences);
  }
}

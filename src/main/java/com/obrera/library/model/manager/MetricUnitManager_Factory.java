/*
 * Builds MetricUnitManager for Dagger by passing the Android Application, SharedPreferences, a
 * Formatter and a Lazy UserManager to its constructor. The first three are resolved when get runs.
 * The UserManager is fetched only the first time the manager reads its Lazy, and that value is
 * then cached.
 */
package com.obrera.library.model.manager;

import android.app.Application;
import android.content.SharedPreferences;

import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetricUnitManager_Factory implements Factory<MetricUnitManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Formatter> formatterProvider;

  public MetricUnitManager_Factory(Provider<Application> applicationProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<UserManager> userManagerProvider, Provider<Formatter> formatterProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.userManagerProvider = userManagerProvider;
    this.formatterProvider = formatterProvider;
  }

  public static MetricUnitManager_Factory create(Provider<Application> applicationProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<UserManager> userManagerProvider, Provider<Formatter> formatterProvider) {
    return new MetricUnitManager_Factory(applicationProvider, preferencesProvider, userManagerProvider, formatterProvider);
  }

  public static MetricUnitManager newInstance(Application application,
      SharedPreferences preferences, Lazy<UserManager> userManager, Formatter formatter) {
    return new MetricUnitManager(application, preferences, userManager, formatter);
  }

  @Override
  public MetricUnitManager get() {
    // Wrapping only UserManager in DoubleCheck.lazy delays its creation until MetricUnitManager
    // first needs it.
    return newInstance(applicationProvider.get(), preferencesProvider.get(), DoubleCheck.lazy(userManagerProvider), formatterProvider.get());
  }
}

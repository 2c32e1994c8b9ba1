/*
 * Supplies UserRemember instances to Dagger from four providers: shared preferences, the backups
 * and payments remember adapters, and the application configuration. Each get() resolves all four
 * eagerly and passes them to newInstance, which calls the constructor. Because nothing is deferred
 * through a Lazy, both adapters exist before UserRemember does.
 */
package com.obrera.library.model.manager.user;

import android.content.SharedPreferences;

import com.obrera.library.application.ApplicationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRemember_Factory implements Factory<UserRemember> {
  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Called on every get(), and this class never caches the adapter. Any reuse across UserRemember
   * instances comes from the provider.
   */
  private final Provider<UserRememberAdapterBackups> rememberAdapterBackupsProvider;

  private final Provider<UserRememberAdapterPayments> rememberAdapterPaymentsProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  public UserRemember_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<UserRememberAdapterBackups> rememberAdapterBackupsProvider,
      Provider<UserRememberAdapterPayments> rememberAdapterPaymentsProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    this.preferencesProvider = preferencesProvider;
    this.rememberAdapterBackupsProvider = rememberAdapterBackupsProvider;
    this.rememberAdapterPaymentsProvider = rememberAdapterPaymentsProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public UserRemember get() {
    // Java evaluates the arguments left to right, so preferences are fetched first and
    // configuration last. If one provider throws, the later ones are not called and no
    // UserRemember is built.
    return newInstance(preferencesProvider.get(), rememberAdapterBackupsProvider.get(), rememberAdapterPaymentsProvider.get(), configurationProvider.get());
  }

  public static UserRemember_Factory create(Provider<SharedPreferences> preferencesProvider,
      Provider<UserRememberAdapterBackups> rememberAdapterBackupsProvider,
      Provider<UserRememberAdapterPayments> rememberAdapterPaymentsProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    return new UserRemember_Factory(preferencesProvider, rememberAdapterBackupsProvider, rememberAdapterPaymentsProvider, configurationProvider);
  }

  public static UserRemember newInstance(SharedPreferences preferences,
      UserRememberAdapterBackups rememberAdapterBackups,
      UserRememberAdapterPayments rememberAdapterPayments,
      ApplicationConfiguration configuration) {
    return new UserRemember(preferences, rememberAdapterBackups, rememberAdapterPayments, configuration);
  }
}

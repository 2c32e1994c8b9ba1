/*
 * Builds PaymentManager instances for Dagger. get() calls the no-argument constructor, then fills
 * eleven fields through the static setters of PaymentManager_MembersInjector, in the same order
 * that injectMembers uses. Eight dependencies are fetched from their providers at once. The Google
 * Play in-app method, the log record manager and the config manager are wrapped in
 * DoubleCheck.lazy instead, so their providers run only when the field's get() is first called,
 * and the result is then cached. Each call to get() returns a new PaymentManager.
 */
package com.obrera.library.model.payments;

import android.content.SharedPreferences;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.ConfigManager;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.paymentmethod.PaymentMethodGooglePlayInApp;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentManager_Factory implements Factory<PaymentManager> {
  /**
   * There is one provider per injected PaymentManager field, and each is held without being called
   * until get().
   */
  private final Provider<PaymentMethodGooglePlayInApp> googlePlayInAppProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<UnlockedItemManager> unlockedItemManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  /**
   * Only stores the providers; none of them is called here.
   */
  public PaymentManager_Factory(
      Provider<PaymentMethodGooglePlayInApp> googlePlayInAppProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ObreRa> apiProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Application> applicationProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    this.googlePlayInAppProvider = googlePlayInAppProvider;
    this.configurationProvider = configurationProvider;
    this.userManagerProvider = userManagerProvider;
    this.apiProvider = apiProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.applicationProvider = applicationProvider;
    this.unlockedItemManagerProvider = unlockedItemManagerProvider;
    this.formatterProvider = formatterProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public PaymentManager get() {
    // The instance exists before any injection, so PaymentManager's constructor cannot rely on
    // these fields, which are set only afterwards.
    PaymentManager instance = newInstance();
    // Each get() wraps the provider in a fresh lazy, so the cached value belongs to this instance
    // and is not shared across PaymentManagers unless the provider itself is scoped.
    PaymentManager_MembersInjector.injectGooglePlayInApp(instance, DoubleCheck.lazy(googlePlayInAppProvider));
    // Eager fields call the provider now; whether a shared object or a new one comes back depends
    // on the provider's scope.
    PaymentManager_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    PaymentManager_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    PaymentManager_MembersInjector.injectApi(instance, apiProvider.get());
    PaymentManager_MembersInjector.injectInstallationManager(instance, installationManagerProvider.get());
    PaymentManager_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    PaymentManager_MembersInjector.injectApplication(instance, applicationProvider.get());
    PaymentManager_MembersInjector.injectUnlockedItemManager(instance, unlockedItemManagerProvider.get());
    PaymentManager_MembersInjector.injectFormatter(instance, formatterProvider.get());
    // Deferred like googlePlayInApp and resolved on the field's first get().
    PaymentManager_MembersInjector.injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    PaymentManager_MembersInjector.injectConfigManager(instance, DoubleCheck.lazy(configManagerProvider));
    // The factory keeps no reference to the returned instance.
    return instance;
  }

  /**
   * Static entry point for wiring the factory; the argument order must match the constructor's.
   */
  public static PaymentManager_Factory create(
      Provider<PaymentMethodGooglePlayInApp> googlePlayInAppProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ObreRa> apiProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Application> applicationProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    return new PaymentManager_Factory(googlePlayInAppProvider, configurationProvider, userManagerProvider, apiProvider, installationManagerProvider, preferencesProvider, applicationProvider, unlockedItemManagerProvider, formatterProvider, logRecordManagerProvider, configManagerProvider);
  }

  /**
   * Bare construction with no fields set, so callers must inject members before use.
   */
  public static PaymentManager newInstance() {
    return new PaymentManager();
  }
}

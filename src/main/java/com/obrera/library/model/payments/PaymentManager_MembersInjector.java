/*
 * Sets the injected fields of an existing PaymentManager. injectMembers pulls each dependency from
 * its provider and hands it to a static setter for that field, and each setter is a plain
 * assignment. PaymentManager_Factory.get calls the same setters after it constructs a new
 * instance, so both paths fill the same eleven fields in the same order. The Google Play in-app
 * method, the log record manager and the config manager are passed as memoizing DoubleCheck.lazy
 * wrappers, and the other eight as resolved objects. Because the setters write fields directly,
 * those PaymentManager fields must stay non-private and keep these names and types.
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

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PaymentManager_MembersInjector implements MembersInjector<PaymentManager> {
  /**
   * These providers mirror the factory's, one per field, and are only called inside injectMembers.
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
   * Stores the providers without calling any of them.
   */
  public PaymentManager_MembersInjector(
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

  /**
   * Static factory that returns the injector typed as MembersInjector, so callers hold only the
   * interface.
   */
  public static MembersInjector<PaymentManager> create(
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
    return new PaymentManager_MembersInjector(googlePlayInAppProvider, configurationProvider, userManagerProvider, apiProvider, installationManagerProvider, preferencesProvider, applicationProvider, unlockedItemManagerProvider, formatterProvider, logRecordManagerProvider, configManagerProvider);
  }

  /**
   * Call this on an instance whose constructor has already run. Calling it twice replaces every
   * field with fresh provider results and new lazy wrappers, which discards values the earlier
   * lazies had cached.
   */
  @Override
  public void injectMembers(PaymentManager instance) {
    // Lazy wrapper: the provider runs on the first get() of this field, and later calls on the
    // same wrapper reuse that result.
    injectGooglePlayInApp(instance, DoubleCheck.lazy(googlePlayInAppProvider));
    // From here through injectFormatter each provider is invoked immediately, so any failure while
    // building these dependencies surfaces during injection.
    injectConfiguration(instance, configurationProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectApi(instance, apiProvider.get());
    injectInstallationManager(instance, installationManagerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectApplication(instance, applicationProvider.get());
    injectUnlockedItemManager(instance, unlockedItemManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    // Deferred like googlePlayInApp, so building these two dependencies waits until their first
    // use.
    injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    injectConfigManager(instance, DoubleCheck.lazy(configManagerProvider));
  }

  /**
   * The annotation names the target field. The setter only assigns and does no null check, so a
   * null dependency is stored as is.
   */
  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.googlePlayInApp")
  public static void injectGooglePlayInApp(PaymentManager instance,
      Lazy<PaymentMethodGooglePlayInApp> googlePlayInApp) {
    instance.googlePlayInApp = googlePlayInApp;
  }

  /**
   * Stores the resolved object, not a provider.
   */
  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.configuration")
  public static void injectConfiguration(PaymentManager instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.userManager")
  public static void injectUserManager(PaymentManager instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  /**
   * Overwrites any value already in the field.
   */
  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.api")
  public static void injectApi(PaymentManager instance, ObreRa api) {
    instance.api = api;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.installationManager")
  public static void injectInstallationManager(PaymentManager instance,
      InstallationManager installationManager) {
    instance.installationManager = installationManager;
  }

  /**
   * The preferences object is stored as given; this setter neither reads nor edits it.
   */
  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.preferences")
  public static void injectPreferences(PaymentManager instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.application")
  public static void injectApplication(PaymentManager instance, Application application) {
    instance.application = application;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.unlockedItemManager")
  public static void injectUnlockedItemManager(PaymentManager instance,
      UnlockedItemManager unlockedItemManager) {
    instance.unlockedItemManager = unlockedItemManager;
  }

  /**
   * The formatter is stored resolved, with no wrapping.
   */
  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.formatter")
  public static void injectFormatter(PaymentManager instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  /**
   * The field receives the Lazy itself, so PaymentManager must call get() on it to reach the
   * LogRecordManager.
   */
  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.logRecordManager")
  public static void injectLogRecordManager(PaymentManager instance,
      Lazy<LogRecordManager> logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }

  /**
   * Works like the log record setter: the field holds the Lazy, which resolves on its first get().
   */
  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.configManager")
  public static void injectConfigManager(PaymentManager instance,
      Lazy<ConfigManager> configManager) {
    instance.configManager = configManager;
  }
}

/*
 * Builds HelperActivityMainStartup objects for Dagger. It keeps one Provider per injected field,
 * and get() constructs an instance and sets every field through
 * HelperActivityMainStartup_MembersInjector. Most providers are wrapped with DoubleCheck.lazy, so
 * each field holds a Lazy that creates its value on the first get() and returns that same value
 * afterwards. DialogLauncher and SharedPreferences are resolved immediately, because those fields
 * hold the values themselves. Each get() call returns a new object with its own Lazy wrappers.
 */
package com.obrera.library.activity.helper;

import android.content.SharedPreferences;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.DatabaseManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.PrivacyManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.payments.PaymentManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperActivityMainStartup_Factory implements Factory<HelperActivityMainStartup> {
  /**
   * Providers are only stored; none is asked for a value until get() runs.
   */
  private final Provider<UserManager> userManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<TextureManager> textureManagerProvider;

  private final Provider<MetricUnitManager> metricUnitManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<HelperActivityMainContent> helperProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  private final Provider<HelperActivityMainContentCardboard> helperProviderProject3DCardboardProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<PrivacyManager> privacyManagerProvider;

  /**
   * Only stores the providers; the parameter order is the same as in create().
   */
  public HelperActivityMainStartup_Factory(Provider<UserManager> userManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ImageManager> imageManagerProvider, Provider<TextureManager> textureManagerProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperActivityMainContent> helperProvider,
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<HelperActivityMainContentCardboard> helperProviderProject3DCardboardProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<PrivacyManager> privacyManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.textureManagerProvider = textureManagerProvider;
    this.metricUnitManagerProvider = metricUnitManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.configurationProvider = configurationProvider;
    this.helperProvider = helperProvider;
    this.databaseManagerProvider = databaseManagerProvider;
    this.helperProviderProject3DCardboardProvider = helperProviderProject3DCardboardProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.privacyManagerProvider = privacyManagerProvider;
  }

  /**
   * Static entry point equivalent to the constructor, with the same parameter order.
   */
  public static HelperActivityMainStartup_Factory create(Provider<UserManager> userManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ImageManager> imageManagerProvider, Provider<TextureManager> textureManagerProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperActivityMainContent> helperProvider,
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<HelperActivityMainContentCardboard> helperProviderProject3DCardboardProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<PrivacyManager> privacyManagerProvider) {
    return new HelperActivityMainStartup_Factory(userManagerProvider, builtInDataManagerProvider, imageManagerProvider, textureManagerProvider, metricUnitManagerProvider, statisticsManagerProvider, dialogLauncherProvider, configurationProvider, helperProvider, databaseManagerProvider, helperProviderProject3DCardboardProvider, paymentManagerProvider, sharedPreferencesProvider, privacyManagerProvider);
  }

  /**
   * Returns an object whose injected fields are all null; it must have its members injected before
   * any lifecycle method, since those methods dereference the Lazy fields.
   */
  public static HelperActivityMainStartup newInstance() {
    return new HelperActivityMainStartup();
  }

  @Override
  public HelperActivityMainStartup get() {
    // Fields are set right after construction, before the instance is returned, so no caller sees
    // it half-filled.
    HelperActivityMainStartup instance = newInstance();
    // A new DoubleCheck wrapper is made on each call, so two startup objects never share a Lazy,
    // though they may share values if the underlying provider returns one.
    HelperActivityMainStartup_MembersInjector.injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectBuiltInDataManager(instance, DoubleCheck.lazy(builtInDataManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectImageManager(instance, DoubleCheck.lazy(imageManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectTextureManager(instance, DoubleCheck.lazy(textureManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectMetricUnitManager(instance, DoubleCheck.lazy(metricUnitManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectStatisticsManager(instance, DoubleCheck.lazy(statisticsManagerProvider));
    // Resolved now rather than lazily, because the field type is DialogLauncher itself.
    HelperActivityMainStartup_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    HelperActivityMainStartup_MembersInjector.injectConfiguration(instance, DoubleCheck.lazy(configurationProvider));
    // Because this Lazy caches its value, create() on one instance always gets the same content
    // helper, even after the activity is recreated.
    HelperActivityMainStartup_MembersInjector.injectHelperProvider(instance, DoubleCheck.lazy(helperProvider));
    HelperActivityMainStartup_MembersInjector.injectDatabaseManager(instance, DoubleCheck.lazy(databaseManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectHelperProviderProject3DCardboard(instance, DoubleCheck.lazy(helperProviderProject3DCardboardProvider));
    HelperActivityMainStartup_MembersInjector.injectPaymentManager(instance, DoubleCheck.lazy(paymentManagerProvider));
    // Also resolved at once, matching the plain SharedPreferences field.
    HelperActivityMainStartup_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    HelperActivityMainStartup_MembersInjector.injectPrivacyManager(instance, DoubleCheck.lazy(privacyManagerProvider));
    return instance;
  }
}

/*
 * Fills the dependency fields of an already constructed HelperActivityMainStartup from fourteen
 * providers. The constructor, or create, stores the providers. injectMembers then passes one value
 * per provider to a static setter that writes one field of the instance. Twelve fields receive a
 * Lazy from DoubleCheck.lazy, so that dependency is not obtained until the activity calls get() on
 * it. DialogLauncher and SharedPreferences are fetched at once during injection. The static
 * setters can also be called on their own to set a single field, for example from a test.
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

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector, so it never constructs the activity itself. It only assigns
 * fields on an instance created elsewhere, such as one the Android framework created.
 */
public final class HelperActivityMainStartup_MembersInjector implements MembersInjector<HelperActivityMainStartup> {
  /**
   * Each provider field keeps the Provider exactly as passed in. No provider is asked for a value
   * when the injector is built, only when injectMembers runs or later through the Lazy wrappers.
   */
  private final Provider<UserManager> userManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<TextureManager> textureManagerProvider;

  private final Provider<MetricUnitManager> metricUnitManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  /**
   * Despite the "Provider" in its name, this supplies HelperActivityMainContent objects.
   * injectMembers wraps it in a Lazy and stores that Lazy in the activity field also named
   * helperProvider.
   */
  private final Provider<HelperActivityMainContent> helperProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  /**
   * Supplies the HelperActivityMainContentCardboard object that ends up, wrapped in a Lazy, in the
   * helperProviderProject3DCardboard field.
   */
  private final Provider<HelperActivityMainContentCardboard> helperProviderProject3DCardboardProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<PrivacyManager> privacyManagerProvider;

  /**
   * Stores the fourteen providers in the same positional order that create receives them. Each
   * parameter has a distinct type, so passing two arguments in the wrong order fails to compile
   * rather than injecting the wrong object.
   */
  public HelperActivityMainStartup_MembersInjector(Provider<UserManager> userManagerProvider, Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<ImageManager> imageManagerProvider, Provider<TextureManager> textureManagerProvider, Provider<MetricUnitManager> metricUnitManagerProvider, Provider<StatisticsManager> statisticsManagerProvider, Provider<DialogLauncher> dialogLauncherProvider, Provider<ApplicationConfiguration> configurationProvider, Provider<HelperActivityMainContent> helperProvider, Provider<DatabaseManager> databaseManagerProvider, Provider<HelperActivityMainContentCardboard> helperProviderProject3DCardboardProvider, Provider<PaymentManager> paymentManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<PrivacyManager> privacyManagerProvider) {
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
   * Static entry point that returns a new injector on every call; nothing is cached or shared
   * between the injectors it returns.
   */
  public static MembersInjector<HelperActivityMainStartup> create(
      Provider<UserManager> userManagerProvider, Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<ImageManager> imageManagerProvider, Provider<TextureManager> textureManagerProvider, Provider<MetricUnitManager> metricUnitManagerProvider, Provider<StatisticsManager> statisticsManagerProvider, Provider<DialogLauncher> dialogLauncherProvider, Provider<ApplicationConfiguration> configurationProvider, Provider<HelperActivityMainContent> helperProvider, Provider<DatabaseManager> databaseManagerProvider, Provider<HelperActivityMainContentCardboard> helperProviderProject3DCardboardProvider, Provider<PaymentManager> paymentManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<PrivacyManager> privacyManagerProvider) {
    return new HelperActivityMainStartup_MembersInjector(userManagerProvider, builtInDataManagerProvider, imageManagerProvider, textureManagerProvider, metricUnitManagerProvider, statisticsManagerProvider, dialogLauncherProvider, configurationProvider, helperProvider, databaseManagerProvider, helperProviderProject3DCardboardProvider, paymentManagerProvider, sharedPreferencesProvider, privacyManagerProvider);
  }

  /**
   * Every call creates fresh Lazy wrappers, so two activities injected by the same injector hold
   * separate Lazy objects. Each Lazy remembers the first value it obtains and returns that same
   * value on later get() calls. Whether two Lazy objects yield the same underlying object depends
   * on how the provider itself is scoped.
   */
  @Override
  public void injectMembers(HelperActivityMainStartup instance) {
    // The setters only assign fields, so their order does not matter for the result. The exception
    // is the two eager fetches: if the provider at the DialogLauncher step throws, the six fields
    // before it are already written and the rest stay untouched.
    injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    injectBuiltInDataManager(instance, DoubleCheck.lazy(builtInDataManagerProvider));
    injectImageManager(instance, DoubleCheck.lazy(imageManagerProvider));
    injectTextureManager(instance, DoubleCheck.lazy(textureManagerProvider));
    injectMetricUnitManager(instance, DoubleCheck.lazy(metricUnitManagerProvider));
    injectStatisticsManager(instance, DoubleCheck.lazy(statisticsManagerProvider));
    // get() is called here, during injection, so a failure to build the DialogLauncher surfaces
    // while the activity is being injected, not on first use.
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectConfiguration(instance, DoubleCheck.lazy(configurationProvider));
    injectHelperProvider(instance, DoubleCheck.lazy(helperProvider));
    injectDatabaseManager(instance, DoubleCheck.lazy(databaseManagerProvider));
    injectHelperProviderProject3DCardboard(instance, DoubleCheck.lazy(helperProviderProject3DCardboardProvider));
    injectPaymentManager(instance, DoubleCheck.lazy(paymentManagerProvider));
    // SharedPreferences is also fetched eagerly, so the activity receives the object itself rather
    // than a Lazy it must unwrap.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectPrivacyManager(instance, DoubleCheck.lazy(privacyManagerProvider));
  }

  /**
   * The annotation names the activity field this setter targets. The setter writes the field
   * directly, so that field must be reachable from this package. The Lazy is stored without
   * calling get(), so no UserManager is created here.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.userManager")
  public static void injectUserManager(HelperActivityMainStartup instance, Lazy<UserManager> userManager) {
    instance.userManager = userManager;
  }

  /**
   * Stores the Lazy unchanged. The BuiltInDataManager is built only when the activity first calls
   * get() on it.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.builtInDataManager")
  public static void injectBuiltInDataManager(HelperActivityMainStartup instance, Lazy<BuiltInDataManager> builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  /**
   * Stores the Lazy unchanged, without calling get(); any previous value of the field is
   * overwritten.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.imageManager")
  public static void injectImageManager(HelperActivityMainStartup instance, Lazy<ImageManager> imageManager) {
    instance.imageManager = imageManager;
  }

  /**
   * Stores the Lazy unchanged; the TextureManager is obtained only on the first get().
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.textureManager")
  public static void injectTextureManager(HelperActivityMainStartup instance, Lazy<TextureManager> textureManager) {
    instance.textureManager = textureManager;
  }

  /**
   * Stores the Lazy unchanged; the MetricUnitManager is created on demand through it.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.metricUnitManager")
  public static void injectMetricUnitManager(HelperActivityMainStartup instance, Lazy<MetricUnitManager> metricUnitManager) {
    instance.metricUnitManager = metricUnitManager;
  }

  /**
   * Stores the Lazy unchanged; the StatisticsManager is created on demand through it.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.statisticsManager")
  public static void injectStatisticsManager(HelperActivityMainStartup instance, Lazy<StatisticsManager> statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }

  /**
   * Unlike most setters here, this takes the plain DialogLauncher, matching the eager fetch in
   * injectMembers.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.dialogLauncher")
  public static void injectDialogLauncher(HelperActivityMainStartup instance,
      DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  /**
   * Stores the Lazy unchanged; the ApplicationConfiguration is obtained on the first get().
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.configuration")
  public static void injectConfiguration(HelperActivityMainStartup instance,
      Lazy<ApplicationConfiguration> configuration) {
    instance.configuration = configuration;
  }

  /**
   * Writes a Lazy of HelperActivityMainContent into the activity field named helperProvider.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.helperProvider")
  public static void injectHelperProvider(HelperActivityMainStartup instance,
      Lazy<HelperActivityMainContent> helperProvider) {
    instance.helperProvider = helperProvider;
  }

  /**
   * Stores the Lazy unchanged; the DatabaseManager is created on demand through it.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.databaseManager")
  public static void injectDatabaseManager(HelperActivityMainStartup instance,
      Lazy<DatabaseManager> databaseManager) {
    instance.databaseManager = databaseManager;
  }

  /**
   * Stores the Lazy unchanged; the cardboard content helper is built only when first requested.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.helperProviderProject3DCardboard")
  public static void injectHelperProviderProject3DCardboard(HelperActivityMainStartup instance,
      Lazy<HelperActivityMainContentCardboard> helperProviderProject3DCardboard) {
    instance.helperProviderProject3DCardboard = helperProviderProject3DCardboard;
  }

  /**
   * Stores the Lazy unchanged; the PaymentManager is created on demand through it.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.paymentManager")
  public static void injectPaymentManager(HelperActivityMainStartup instance,
      Lazy<PaymentManager> paymentManager) {
    instance.paymentManager = paymentManager;
  }

  /**
   * Takes the SharedPreferences object itself, not a Lazy, matching the eager fetch in
   * injectMembers.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.sharedPreferences")
  public static void injectSharedPreferences(HelperActivityMainStartup instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  /**
   * Stores the Lazy unchanged; the PrivacyManager is created on demand through it.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.privacyManager")
  public static void injectPrivacyManager(HelperActivityMainStartup instance,
      Lazy<PrivacyManager> privacyManager) {
    instance.privacyManager = privacyManager;
  }
}

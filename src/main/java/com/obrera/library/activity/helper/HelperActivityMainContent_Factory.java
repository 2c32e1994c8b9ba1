/*
 * Produces HelperActivityMainContent objects. get constructs one with the no-argument constructor,
 * then fills its 24 injected fields, one per provider held here, through the static setters of
 * HelperActivityMainContent_MembersInjector. Twenty-three of the providers are called immediately
 * inside get. The LogRecordManager provider is instead wrapped in a lazy holder, so it is asked
 * for a value only when that holder is first read. The providers are supplied once, through the
 * constructor or create, and kept for the factory's whole life, so every get call draws from the
 * same set.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.ConfigManager;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.SupportRequestManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.DataManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.user.UserSocial;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.widget.rate.HelperRate;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperActivityMainContent_Factory implements Factory<HelperActivityMainContent> {
  /**
   * Each field holds a Provider rather than a value, so building the factory creates nothing, and
   * each get call asks every eager provider again.
   */
  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<HelperFragment> helperFragmentProvider;

  private final Provider<HelperUI> helperUIProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<UserSocial> userSocialProvider;

  private final Provider<SupportRequestManager> supportRequestManagerProvider;

  /**
   * Unlike the others, get never calls this provider itself. It is handed to DoubleCheck.lazy, so
   * a LogRecordManager is requested only on first use.
   */
  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<HelperRate> helperRateProvider;

  private final Provider<HelperPayment> helperPaymentProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  /**
   * Holds the ApplicationConfiguration that get passes to injectConfiguration. The field name does
   * not follow the type name.
   */
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<HelperLicensing> helperLicensingProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<HelperExportToFile> helperExportToFileProvider;

  private final Provider<HelperPermissions> helperPermissionsProvider;

  private final Provider<HelperImageChooser> helperImageChooserProvider;

  /**
   * This provider is separate from the one held by HelperActivityMainContentCardboard_Factory.
   * Whether both objects receive the same NotificationManager depends on how the bindings are
   * scoped.
   */
  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  private final Provider<HelperActivity> helperActivityProvider;

  /**
   * Parameter order must match the order create uses. All 24 types differ, so a swapped argument
   * fails to compile rather than being silently misrouted.
   */
  public HelperActivityMainContent_Factory(
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<HelperFragment> helperFragmentProvider,
      Provider<HelperUI> helperUIProvider,
      Provider<UserManager> userManagerProvider,
      Provider<UserSocial> userSocialProvider,
      Provider<SupportRequestManager> supportRequestManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<HelperRate> helperRateProvider,
      Provider<HelperPayment> helperPaymentProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<HelperLicensing> helperLicensingProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<HelperPermissions> helperPermissionsProvider,
      Provider<HelperImageChooser> helperImageChooserProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<HelperActivity> helperActivityProvider) {
    this.synchronizationManagerProvider = synchronizationManagerProvider;
    this.helperFragmentProvider = helperFragmentProvider;
    this.helperUIProvider = helperUIProvider;
    this.userManagerProvider = userManagerProvider;
    this.userSocialProvider = userSocialProvider;
    this.supportRequestManagerProvider = supportRequestManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.helperRateProvider = helperRateProvider;
    this.helperPaymentProvider = helperPaymentProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.configurationProvider = configurationProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.helperLicensingProvider = helperLicensingProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.helperExportToFileProvider = helperExportToFileProvider;
    this.helperPermissionsProvider = helperPermissionsProvider;
    this.helperImageChooserProvider = helperImageChooserProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.configManagerProvider = configManagerProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
    this.helperActivityProvider = helperActivityProvider;
  }

  /**
   * Returns a new object on every call. Whether two objects share a manager depends on how that
   * manager's provider is bound, not on this method.
   */
  @Override
  public HelperActivityMainContent get() {
    // Using newInstance rather than the constructor inline keeps get and other callers building
    // the bare object the same way before any field is set.
    HelperActivityMainContent instance = newInstance();
    // Setters run in the order the providers were declared. If any provider throws, get throws too
    // and the partly injected object is discarded.
    HelperActivityMainContent_MembersInjector.injectSynchronizationManager(instance, synchronizationManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperFragment(instance, helperFragmentProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperUI(instance, helperUIProvider.get());
    HelperActivityMainContent_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectUserSocial(instance, userSocialProvider.get());
    HelperActivityMainContent_MembersInjector.injectSupportRequestManager(instance, supportRequestManagerProvider.get());
    // DoubleCheck.lazy returns a Lazy that calls logRecordManagerProvider at most once, on its
    // first get, and returns that same value on later calls. It locks, so concurrent first calls
    // still yield one value. Each object built here gets its own Lazy, so two objects each trigger
    // their own first request.
    HelperActivityMainContent_MembersInjector.injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    HelperActivityMainContent_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperRate(instance, helperRateProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperPayment(instance, helperPaymentProvider.get());
    HelperActivityMainContent_MembersInjector.injectPaymentManager(instance, paymentManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    HelperActivityMainContent_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperLicensing(instance, helperLicensingProvider.get());
    HelperActivityMainContent_MembersInjector.injectInstallationManager(instance, installationManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperExportToFile(instance, helperExportToFileProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperPermissions(instance, helperPermissionsProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperImageChooser(instance, helperImageChooserProvider.get());
    HelperActivityMainContent_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectConfigManager(instance, configManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectManagedFileManager(instance, managedFileManagerProvider.get());
    // HelperActivity is the last value requested, so if any earlier provider fails,
    // helperActivityProvider is never called for that object.
    HelperActivityMainContent_MembersInjector.injectHelperActivity(instance, helperActivityProvider.get());
    // Every field is injected by now, but the LogRecordManager value itself stays behind its Lazy
    // until first use.
    return instance;
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order. It adds no
   * checks or caching of its own.
   */
  public static HelperActivityMainContent_Factory create(
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<HelperFragment> helperFragmentProvider,
      Provider<HelperUI> helperUIProvider,
      Provider<UserManager> userManagerProvider,
      Provider<UserSocial> userSocialProvider,
      Provider<SupportRequestManager> supportRequestManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<HelperRate> helperRateProvider,
      Provider<HelperPayment> helperPaymentProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<HelperLicensing> helperLicensingProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<HelperPermissions> helperPermissionsProvider,
      Provider<HelperImageChooser> helperImageChooserProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<HelperActivity> helperActivityProvider) {
    // Passes the 24 providers straight through in declaration order.
    return new HelperActivityMainContent_Factory(synchronizationManagerProvider, helperFragmentProvider, helperUIProvider, userManagerProvider, userSocialProvider, supportRequestManagerProvider, logRecordManagerProvider, projectManagerProvider, menuManagerProvider, helperRateProvider, helperPaymentProvider, paymentManagerProvider, configurationProvider, dataManagerProvider, helperLicensingProvider, installationManagerProvider, statisticsManagerProvider, helperExportToFileProvider, helperPermissionsProvider, helperImageChooserProvider, notificationManagerProvider, configManagerProvider, managedFileManagerProvider, helperActivityProvider);
  }

  /**
   * Builds the object without any injection, so none of its 24 fields has been filled yet. get is
   * the path that fills them.
   */
  public static HelperActivityMainContent newInstance() {
    return new HelperActivityMainContent();
  }
}

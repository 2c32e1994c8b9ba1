/*
 * Fills the dependency fields of a HelperActivityMainContent instance from twenty-four
 * javax.inject Provider objects, following Dagger's MembersInjector contract. The constructor or
 * the static create factory captures the providers once without resolving any of them. Each
 * injectMembers call then asks every provider for a value and passes it to a matching static
 * inject method, which writes one field of the target directly. Callers can also use the static
 * methods alone to set a single field. The log record manager is the only dependency handed over
 * as a Dagger Lazy wrapper rather than as a resolved object.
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

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Holds providers, not resolved objects, so each injectMembers call fetches values again. Whether
 * two injected instances end up sharing a manager depends entirely on how each provider is scoped,
 * not on this class.
 */
public final class HelperActivityMainContent_MembersInjector implements MembersInjector<HelperActivityMainContent> {
  /**
   * Every provider field is final and set only by the constructor, so one injector keeps the same
   * set of sources for its whole life.
   */
  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<HelperFragment> helperFragmentProvider;

  private final Provider<HelperUI> helperUIProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<UserSocial> userSocialProvider;

  private final Provider<SupportRequestManager> supportRequestManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  /**
   * Unlike most helpers here, HelperRate comes from the widget.rate package, so changes to its
   * binding live outside the helper package.
   */
  private final Provider<HelperRate> helperRateProvider;

  private final Provider<HelperPayment> helperPaymentProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  /**
   * Supplies the target's configuration field, which is separate from the ConfigManager supplied
   * further down.
   */
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<HelperLicensing> helperLicensingProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<HelperExportToFile> helperExportToFileProvider;

  private final Provider<HelperPermissions> helperPermissionsProvider;

  private final Provider<HelperImageChooser> helperImageChooserProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  /**
   * Read last in injectMembers, after every manager and helper field has already been assigned.
   */
  private final Provider<HelperActivity> helperActivityProvider;

  /**
   * Only stores the providers and calls get on none of them, so no dependency is built when the
   * injector is constructed. Null arguments are not checked here. A null provider fails with a
   * NullPointerException only when injectMembers reaches it.
   */
  public HelperActivityMainContent_MembersInjector(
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
    // Assignment order mirrors the parameter list. Each field must receive the provider of its own
    // type, otherwise the inject calls below would not compile.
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
   * Static factory that returns a fresh injector for the given providers. Because every parameter
   * has a different Provider type argument, swapping two arguments by mistake is a compile error
   * rather than a silent miswiring.
   */
  public static MembersInjector<HelperActivityMainContent> create(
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
    // Arguments are forwarded in exactly the constructor's parameter order, so adding or removing
    // a dependency means editing the fields, the constructor, this factory and this call together.
    return new HelperActivityMainContent_MembersInjector(synchronizationManagerProvider, helperFragmentProvider, helperUIProvider, userManagerProvider, userSocialProvider, supportRequestManagerProvider, logRecordManagerProvider, projectManagerProvider, menuManagerProvider, helperRateProvider, helperPaymentProvider, paymentManagerProvider, configurationProvider, dataManagerProvider, helperLicensingProvider, installationManagerProvider, statisticsManagerProvider, helperExportToFileProvider, helperPermissionsProvider, helperImageChooserProvider, notificationManagerProvider, configManagerProvider, managedFileManagerProvider, helperActivityProvider);
  }

  /**
   * Writes the fields one after another in the listed order. Each provider's get runs just before
   * its own field is written. If a provider throws, the fields earlier in the list keep their new
   * values and the later ones are left untouched, leaving the instance partly injected.
   */
  @Override
  public void injectMembers(HelperActivityMainContent instance) {
    injectSynchronizationManager(instance, synchronizationManagerProvider.get());
    injectHelperFragment(instance, helperFragmentProvider.get());
    injectHelperUI(instance, helperUIProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectUserSocial(instance, userSocialProvider.get());
    injectSupportRequestManager(instance, supportRequestManagerProvider.get());
    // DoubleCheck.lazy wraps the provider instead of calling it, so no LogRecordManager is created
    // during injection. The first get on the resulting Lazy resolves it, and later gets on that
    // same wrapper return the same object with thread-safe double-checked locking. Every
    // injectMembers call makes a new wrapper, so separately injected instances never share one.
    injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    injectProjectManager(instance, projectManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectHelperRate(instance, helperRateProvider.get());
    injectHelperPayment(instance, helperPaymentProvider.get());
    injectPaymentManager(instance, paymentManagerProvider.get());
    // The provided ApplicationConfiguration goes into the field named configuration, matching the
    // static method's name rather than the type's name.
    injectConfiguration(instance, configurationProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectHelperLicensing(instance, helperLicensingProvider.get());
    injectInstallationManager(instance, installationManagerProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    injectHelperExportToFile(instance, helperExportToFileProvider.get());
    injectHelperPermissions(instance, helperPermissionsProvider.get());
    injectHelperImageChooser(instance, helperImageChooserProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
    injectConfigManager(instance, configManagerProvider.get());
    injectManagedFileManager(instance, managedFileManagerProvider.get());
    // The final step; once it returns, all twenty-four fields of the instance have been assigned.
    injectHelperActivity(instance, helperActivityProvider.get());
  }

  /**
   * The annotation records the fully qualified target field. Because the write below is a direct
   * field access from this package, that field must not be private.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.synchronizationManager")
  public static void injectSynchronizationManager(HelperActivityMainContent instance,
      SynchronizationManager synchronizationManager) {
    // Plain assignment with no checks: it overwrites any earlier value and stores null as given.
    instance.synchronizationManager = synchronizationManager;
  }

  /**
   * Same pattern as above: a one-field setter that needs the target field to be visible from this
   * package.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperFragment")
  public static void injectHelperFragment(HelperActivityMainContent instance,
      HelperFragment helperFragment) {
    instance.helperFragment = helperFragment;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperUI")
  public static void injectHelperUI(HelperActivityMainContent instance, HelperUI helperUI) {
    instance.helperUI = helperUI;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.userManager")
  public static void injectUserManager(HelperActivityMainContent instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.userSocial")
  public static void injectUserSocial(HelperActivityMainContent instance, UserSocial userSocial) {
    instance.userSocial = userSocial;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.supportRequestManager")
  public static void injectSupportRequestManager(HelperActivityMainContent instance,
      SupportRequestManager supportRequestManager) {
    instance.supportRequestManager = supportRequestManager;
  }

  /**
   * Takes the Lazy wrapper itself, so the target field is declared as Lazy<LogRecordManager> and
   * code in HelperActivityMainContent must call get on it to reach the manager.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.logRecordManager")
  public static void injectLogRecordManager(HelperActivityMainContent instance,
      Lazy<LogRecordManager> logRecordManager) {
    // Stores the wrapper, not a manager, so the LogRecordManager may still be unresolved at this
    // point.
    instance.logRecordManager = logRecordManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.projectManager")
  public static void injectProjectManager(HelperActivityMainContent instance,
      ProjectManager projectManager) {
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.menuManager")
  public static void injectMenuManager(HelperActivityMainContent instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperRate")
  public static void injectHelperRate(HelperActivityMainContent instance, HelperRate helperRate) {
    instance.helperRate = helperRate;
  }

  /**
   * HelperPayment and PaymentManager are two distinct fields with separate providers. Injecting
   * one never fills the other.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperPayment")
  public static void injectHelperPayment(HelperActivityMainContent instance, HelperPayment helperPayment) {
    instance.helperPayment = helperPayment;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.paymentManager")
  public static void injectPaymentManager(HelperActivityMainContent instance, PaymentManager paymentManager) {
    instance.paymentManager = paymentManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.configuration")
  public static void injectConfiguration(HelperActivityMainContent instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.dataManager")
  public static void injectDataManager(HelperActivityMainContent instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  /**
   * Like every other inject method, this can be called on its own to replace a single field after
   * injectMembers has run.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperLicensing")
  public static void injectHelperLicensing(HelperActivityMainContent instance,
      HelperLicensing helperLicensing) {
    instance.helperLicensing = helperLicensing;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.installationManager")
  public static void injectInstallationManager(HelperActivityMainContent instance,
      InstallationManager installationManager) {
    instance.installationManager = installationManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.statisticsManager")
  public static void injectStatisticsManager(HelperActivityMainContent instance,
      StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }

  /**
   * HelperExportToFile is resolved eagerly through its provider's get, unlike the lazily wrapped
   * log record manager.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperExportToFile")
  public static void injectHelperExportToFile(HelperActivityMainContent instance,
      HelperExportToFile helperExportToFile) {
    instance.helperExportToFile = helperExportToFile;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperPermissions")
  public static void injectHelperPermissions(HelperActivityMainContent instance,
      HelperPermissions helperPermissions) {
    instance.helperPermissions = helperPermissions;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperImageChooser")
  public static void injectHelperImageChooser(HelperActivityMainContent instance,
      HelperImageChooser helperImageChooser) {
    instance.helperImageChooser = helperImageChooser;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.notificationManager")
  public static void injectNotificationManager(HelperActivityMainContent instance,
      NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  /**
   * Fills configManager, a ConfigManager distinct from the ApplicationConfiguration held in the
   * configuration field.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.configManager")
  public static void injectConfigManager(HelperActivityMainContent instance,
      ConfigManager configManager) {
    instance.configManager = configManager;
  }

  /**
   * ManagedFileManager comes from the managedfiles package, and its provider is consulted once per
   * injectMembers call.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.managedFileManager")
  public static void injectManagedFileManager(HelperActivityMainContent instance,
      ManagedFileManager managedFileManager) {
    instance.managedFileManager = managedFileManager;
  }

  /**
   * Writes the helperActivity field, the last one assigned in injectMembers.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperActivity")
  public static void injectHelperActivity(HelperActivityMainContent instance,
      HelperActivity helperActivity) {
    // Direct assignment, overwriting any earlier value; the field must be visible from this
    // package.
    instance.helperActivity = helperActivity;
  }
}

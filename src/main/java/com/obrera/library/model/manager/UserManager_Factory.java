/*
 * Builds UserManager objects for Dagger. It calls the no-argument constructor and then sets each
 * dependency through UserManager_MembersInjector. It holds 25 providers, one per dependency,
 * passed in through the constructor or create. Calling get() resolves those providers in a fixed
 * order and hands back a new object each time. Thirteen dependencies are fetched at once, and
 * twelve are wrapped with DoubleCheck.lazy so their providers run only when UserManager first
 * reads them.
 */
package com.obrera.library.model.manager;

import android.content.SharedPreferences;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification;
import com.obrera.library.model.manager.user.UserEmptyEmail;
import com.obrera.library.model.manager.user.UserRemember;
import com.obrera.library.model.manager.user.UserSocial;
import com.obrera.library.model.manager.user.UserStorage;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory so a component can ask for UserManager through the plain Provider
 * interface. This class itself never caches the object it builds.
 */
public final class UserManager_Factory implements Factory<UserManager> {
  /**
   * The providers are only stored in the fields and are not called until get(). Building the
   * factory therefore creates none of the dependencies.
   */
  private final Provider<ObreRa> apiProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<UnlockedItemManager> unlockedItemManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  private final Provider<UnlockedItemNotification> unlockedItemNotificationProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<UserRemember> userManagerRememberProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<UserStorage> userStorageProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<UserEmptyEmail> userEmptyEmailProvider;

  private final Provider<UserSocial> userSocialProvider;

  /**
   * Only assigns fields, with no null checks. A null provider fails later, at its first use in
   * get() or when its lazy wrapper is read.
   */
  public UserManager_Factory(Provider<ObreRa> apiProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<PaymentManager> paymentManagerProvider, Provider<Formatter> formatterProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<UnlockedItemNotification> unlockedItemNotificationProvider,
      Provider<Application> applicationProvider,
      Provider<UserRemember> userManagerRememberProvider,
      Provider<MenuManager> menuManagerProvider, Provider<UserStorage> userStorageProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<UserEmptyEmail> userEmptyEmailProvider, Provider<UserSocial> userSocialProvider) {
    this.apiProvider = apiProvider;
    this.preferencesProvider = preferencesProvider;
    this.folderManagerProvider = folderManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.synchronizationManagerProvider = synchronizationManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.unlockedItemManagerProvider = unlockedItemManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.formatterProvider = formatterProvider;
    this.configurationProvider = configurationProvider;
    this.databaseManagerProvider = databaseManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
    this.unlockedItemNotificationProvider = unlockedItemNotificationProvider;
    this.applicationProvider = applicationProvider;
    this.userManagerRememberProvider = userManagerRememberProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.userStorageProvider = userStorageProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.userEmptyEmailProvider = userEmptyEmailProvider;
    this.userSocialProvider = userSocialProvider;
  }

  /**
   * A static wrapper that does the same work as the constructor. It takes the same 25 providers in
   * the same order, so any new dependency must be added to both signatures and to the call below.
   */
  public static UserManager_Factory create(Provider<ObreRa> apiProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<PaymentManager> paymentManagerProvider, Provider<Formatter> formatterProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<UnlockedItemNotification> unlockedItemNotificationProvider,
      Provider<Application> applicationProvider,
      Provider<UserRemember> userManagerRememberProvider,
      Provider<MenuManager> menuManagerProvider, Provider<UserStorage> userStorageProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<UserEmptyEmail> userEmptyEmailProvider, Provider<UserSocial> userSocialProvider) {
    return new UserManager_Factory(apiProvider, preferencesProvider, folderManagerProvider, projectManagerProvider, snapshotManagerProvider, synchronizationManagerProvider, imageManagerProvider, installationManagerProvider, unlockedItemManagerProvider, builtInDataManagerProvider, logRecordManagerProvider, paymentManagerProvider, formatterProvider, configurationProvider, databaseManagerProvider, statisticsManagerProvider, managedFileManagerProvider, unlockedItemNotificationProvider, applicationProvider, userManagerRememberProvider, menuManagerProvider, userStorageProvider, messageManagerProvider, userEmptyEmailProvider, userSocialProvider);
  }

  /**
   * Uses the no-argument constructor, so UserManager has no constructor dependencies. Every
   * collaborator arrives after construction through the injector calls in get(), and none is set
   * while the constructor runs.
   */
  public static UserManager newInstance() {
    return new UserManager();
  }

  /**
   * Each call builds a new UserManager, so two calls give two separate objects with their own
   * injected fields. Eager providers are called again on each call, and each call wraps the lazy
   * providers in new Lazy objects.
   */
  @Override
  public UserManager get() {
    // The object exists with every field unset until the injector calls below finish. If any eager
    // provider throws, the exception leaves get() and the half-filled object is never returned.
    UserManager instance = newInstance();
    // A direct get() resolves the dependency now, during UserManager's creation. The calls run top
    // to bottom, so the API object is built before the preferences and every later eager
    // dependency.
    UserManager_MembersInjector.injectApi(instance, apiProvider.get());
    UserManager_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    // DoubleCheck.lazy returns a Lazy that calls folderManagerProvider.get() on its first get()
    // and returns that same result on later calls, with the first call guarded by a lock. If
    // UserManager never reads this field, the folder manager is never requested here.
    UserManager_MembersInjector.injectFolderManager(instance, DoubleCheck.lazy(folderManagerProvider));
    UserManager_MembersInjector.injectProjectManager(instance, DoubleCheck.lazy(projectManagerProvider));
    UserManager_MembersInjector.injectSnapshotManager(instance, DoubleCheck.lazy(snapshotManagerProvider));
    // The synchronization manager is eager, unlike the project and snapshot managers just above.
    // Its provider is called before get() returns, even if UserManager never uses it.
    UserManager_MembersInjector.injectSynchronizationManager(instance, synchronizationManagerProvider.get());
    UserManager_MembersInjector.injectImageManager(instance, imageManagerProvider.get());
    UserManager_MembersInjector.injectInstallationManager(instance, installationManagerProvider.get());
    UserManager_MembersInjector.injectUnlockedItemManager(instance, unlockedItemManagerProvider.get());
    UserManager_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    // The log record, payment, database, statistics and managed-file dependencies are all wrapped
    // lazily. For example, if UserManager reads its payment manager twice,
    // paymentManagerProvider.get() runs once and both reads see the same object.
    UserManager_MembersInjector.injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    UserManager_MembersInjector.injectPaymentManager(instance, DoubleCheck.lazy(paymentManagerProvider));
    UserManager_MembersInjector.injectFormatter(instance, formatterProvider.get());
    UserManager_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    UserManager_MembersInjector.injectDatabaseManager(instance, DoubleCheck.lazy(databaseManagerProvider));
    UserManager_MembersInjector.injectStatisticsManager(instance, DoubleCheck.lazy(statisticsManagerProvider));
    UserManager_MembersInjector.injectManagedFileManager(instance, DoubleCheck.lazy(managedFileManagerProvider));
    UserManager_MembersInjector.injectUnlockedItemNotification(instance, DoubleCheck.lazy(unlockedItemNotificationProvider));
    // Even the Application object is injected lazily. Code that runs in UserManager before its
    // first read of this field will not have triggered applicationProvider.get().
    UserManager_MembersInjector.injectApplication(instance, DoubleCheck.lazy(applicationProvider));
    UserManager_MembersInjector.injectUserManagerRemember(instance, DoubleCheck.lazy(userManagerRememberProvider));
    UserManager_MembersInjector.injectMenuManager(instance, DoubleCheck.lazy(menuManagerProvider));
    // The last four dependencies (user storage, messages, empty-email handling and social) go back
    // to eager resolution and are built in this order. A failure in any of them stops the
    // injection and discards the object.
    UserManager_MembersInjector.injectUserStorage(instance, userStorageProvider.get());
    UserManager_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    UserManager_MembersInjector.injectUserEmptyEmail(instance, userEmptyEmailProvider.get());
    UserManager_MembersInjector.injectUserSocial(instance, userSocialProvider.get());
    // Returned with all 25 members set. Twelve of them are Lazy wrappers whose underlying objects
    // may still be uncreated at this point.
    return instance;
  }
}

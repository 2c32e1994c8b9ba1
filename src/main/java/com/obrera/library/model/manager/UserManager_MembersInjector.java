/*
 * Fills the dependency fields of an existing UserManager from Dagger providers. The constructor
 * and create only store 25 Provider references; no provider is called until injectMembers runs.
 * injectMembers then goes through the providers in a fixed order and passes each result to a
 * static one-field setter: 13 fields get an instance obtained right away, and 12 get a
 * DoubleCheck.lazy wrapper that obtains its instance on first use. A UserManager's injected fields
 * stay unset until injectMembers has run on it, so whatever creates the manager must call
 * injectMembers before using those fields.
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

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Holds only providers and no UserManager state, so one injector can fill any number of
 * UserManager instances, each on its own injectMembers call.
 */
public final class UserManager_MembersInjector implements MembersInjector<UserManager> {
    /**
     * One provider per injected field of UserManager. Each is held without being called, so
     * building this injector creates no dependency; get() is reached only from injectMembers,
     * directly or through a lazy wrapper.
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
     * Stores each provider exactly as passed, with no null check at this point. The 25 type
     * parameters are all different, so passing two providers in swapped positions fails to compile
     * instead of wiring a field to the wrong provider.
     */
    public UserManager_MembersInjector(Provider<ObreRa> apiProvider, Provider<SharedPreferences> preferencesProvider, Provider<FolderManager> folderManagerProvider, Provider<ProjectManager> projectManagerProvider, Provider<SnapshotManager> snapshotManagerProvider, Provider<SynchronizationManager> synchronizationManagerProvider, Provider<ImageManager> imageManagerProvider, Provider<InstallationManager> installationManagerProvider, Provider<UnlockedItemManager> unlockedItemManagerProvider, Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<LogRecordManager> logRecordManagerProvider, Provider<PaymentManager> paymentManagerProvider, Provider<Formatter> formatterProvider, Provider<ApplicationConfiguration> configurationProvider, Provider<DatabaseManager> databaseManagerProvider, Provider<StatisticsManager> statisticsManagerProvider, Provider<ManagedFileManager> managedFileManagerProvider, Provider<UnlockedItemNotification> unlockedItemNotificationProvider, Provider<Application> applicationProvider, Provider<UserRemember> userManagerRememberProvider, Provider<MenuManager> menuManagerProvider, Provider<UserStorage> userStorageProvider, Provider<MessageManager> messageManagerProvider, Provider<UserEmptyEmail> userEmptyEmailProvider, Provider<UserSocial> userSocialProvider) {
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
     * Static factory with the same 25 parameters in the same order as the constructor. It returns
     * the injector as the MembersInjector interface, so callers depend only on injectMembers.
     */
    public static MembersInjector<UserManager> create(Provider<ObreRa> apiProvider, Provider<SharedPreferences> preferencesProvider, Provider<FolderManager> folderManagerProvider, Provider<ProjectManager> projectManagerProvider, Provider<SnapshotManager> snapshotManagerProvider, Provider<SynchronizationManager> synchronizationManagerProvider, Provider<ImageManager> imageManagerProvider, Provider<InstallationManager> installationManagerProvider, Provider<UnlockedItemManager> unlockedItemManagerProvider, Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<LogRecordManager> logRecordManagerProvider, Provider<PaymentManager> paymentManagerProvider, Provider<Formatter> formatterProvider, Provider<ApplicationConfiguration> configurationProvider, Provider<DatabaseManager> databaseManagerProvider, Provider<StatisticsManager> statisticsManagerProvider, Provider<ManagedFileManager> managedFileManagerProvider, Provider<UnlockedItemNotification> unlockedItemNotificationProvider, Provider<Application> applicationProvider, Provider<UserRemember> userManagerRememberProvider, Provider<MenuManager> menuManagerProvider, Provider<UserStorage> userStorageProvider, Provider<MessageManager> messageManagerProvider, Provider<UserEmptyEmail> userEmptyEmailProvider, Provider<UserSocial> userSocialProvider) {
        return new UserManager_MembersInjector(apiProvider, preferencesProvider, folderManagerProvider, projectManagerProvider, snapshotManagerProvider, synchronizationManagerProvider, imageManagerProvider, installationManagerProvider, unlockedItemManagerProvider, builtInDataManagerProvider, logRecordManagerProvider, paymentManagerProvider, formatterProvider, configurationProvider, databaseManagerProvider, statisticsManagerProvider, managedFileManagerProvider, unlockedItemNotificationProvider, applicationProvider, userManagerRememberProvider, menuManagerProvider, userStorageProvider, messageManagerProvider, userEmptyEmailProvider, userSocialProvider);
    }

    /**
     * Sets every field in one sequential pass. A direct get() asks that provider for its instance
     * during this call. A DoubleCheck.lazy wrapper calls the provider only on the first
     * Lazy.get(), then caches that result so later get() calls on the same wrapper return the same
     * object. If any provider throws, the exception leaves this method, and every field later in
     * the list stays at its previous value. Calling this twice on one instance replaces every
     * field, and the lazy ones get new wrappers with empty caches.
     */
    @Override
    public void injectMembers(UserManager instance) {
        // The api and preferences fields are filled with instances obtained now, so both providers
        // must be able to produce a value while the UserManager is being injected.
        injectApi(instance, this.apiProvider.get());
        injectPreferences(instance, this.preferencesProvider.get());
        // No FolderManager is obtained here. For example, the first instance.folderManager.get()
        // calls folderManagerProvider.get() once, and a second get() returns that same cached
        // FolderManager without calling the provider again. The project and snapshot managers on
        // the next two lines work the same way.
        injectFolderManager(instance, DoubleCheck.lazy(this.folderManagerProvider));
        injectProjectManager(instance, DoubleCheck.lazy(this.projectManagerProvider));
        injectSnapshotManager(instance, DoubleCheck.lazy(this.snapshotManagerProvider));
        // The next five fields (synchronization, image, installation, unlocked item and built-in
        // data managers) are filled with instances obtained now, in this order.
        injectSynchronizationManager(instance, this.synchronizationManagerProvider.get());
        injectImageManager(instance, this.imageManagerProvider.get());
        injectInstallationManager(instance, this.installationManagerProvider.get());
        injectUnlockedItemManager(instance, this.unlockedItemManagerProvider.get());
        injectBuiltInDataManager(instance, this.builtInDataManagerProvider.get());
        // The log record and payment managers are wrapped, so neither provider is called until
        // UserManager first calls get() on the matching field.
        injectLogRecordManager(instance, DoubleCheck.lazy(this.logRecordManagerProvider));
        injectPaymentManager(instance, DoubleCheck.lazy(this.paymentManagerProvider));
        // The formatter and configuration are obtained now. They come between two lazy groups, so
        // a failure here leaves the lazy fields that follow them unset.
        injectFormatter(instance, this.formatterProvider.get());
        injectConfiguration(instance, this.configurationProvider.get());
        // The next seven fields are all wrapped. This includes the Application, so injecting a
        // UserManager does not ask the Application provider for anything until the field is first
        // read through get().
        injectDatabaseManager(instance, DoubleCheck.lazy(this.databaseManagerProvider));
        injectStatisticsManager(instance, DoubleCheck.lazy(this.statisticsManagerProvider));
        injectManagedFileManager(instance, DoubleCheck.lazy(this.managedFileManagerProvider));
        injectUnlockedItemNotification(instance, DoubleCheck.lazy(this.unlockedItemNotificationProvider));
        injectApplication(instance, DoubleCheck.lazy(this.applicationProvider));
        injectUserManagerRemember(instance, DoubleCheck.lazy(this.userManagerRememberProvider));
        injectMenuManager(instance, DoubleCheck.lazy(this.menuManagerProvider));
        // The last four fields are obtained now. Because they come last, a provider that throws
        // earlier in the pass leaves all four unset.
        injectUserStorage(instance, this.userStorageProvider.get());
        injectMessageManager(instance, this.messageManagerProvider.get());
        injectUserEmptyEmail(instance, this.userEmptyEmailProvider.get());
        injectUserSocial(instance, this.userSocialProvider.get());
    }

    /**
     * Assigns the api field directly, so the field must be reachable from this package. It stores
     * whatever it is given, including null, and does no check. The annotation records the fully
     * qualified name of the field this setter writes.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.api")
    public static void injectApi(UserManager instance, ObreRa api) {
        instance.api = api;
    }

    /**
     * A direct assignment like the one above. Being public and static, it can set this single
     * field on any UserManager without going through injectMembers.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.preferences")
    public static void injectPreferences(UserManager instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }

    /**
     * The field is typed Lazy<FolderManager>, so UserManager code must call get() on it to reach
     * the FolderManager. Passing the same Lazy to two instances would make them share one cached
     * FolderManager.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.folderManager")
    public static void injectFolderManager(UserManager instance, Lazy<FolderManager> folderManager) {
        instance.folderManager = folderManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.projectManager")
    public static void injectProjectManager(UserManager instance, Lazy<ProjectManager> projectManager) {
        instance.projectManager = projectManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.snapshotManager")
    public static void injectSnapshotManager(UserManager instance, Lazy<SnapshotManager> snapshotManager) {
        instance.snapshotManager = snapshotManager;
    }

    /**
     * Stores the already obtained SynchronizationManager as is. Unlike the Lazy-typed setters,
     * nothing is deferred here.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.synchronizationManager")
    public static void injectSynchronizationManager(UserManager instance, SynchronizationManager synchronizationManager) {
        instance.synchronizationManager = synchronizationManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.imageManager")
    public static void injectImageManager(UserManager instance, ImageManager imageManager) {
        instance.imageManager = imageManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.installationManager")
    public static void injectInstallationManager(UserManager instance, InstallationManager installationManager) {
        instance.installationManager = installationManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.unlockedItemManager")
    public static void injectUnlockedItemManager(UserManager instance, UnlockedItemManager unlockedItemManager) {
        instance.unlockedItemManager = unlockedItemManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.builtInDataManager")
    public static void injectBuiltInDataManager(UserManager instance, BuiltInDataManager builtInDataManager) {
        instance.builtInDataManager = builtInDataManager;
    }

    /**
     * Stores the Lazy wrapper as is. Whether the log record manager is ever created depends on
     * UserManager calling get() on this field.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.logRecordManager")
    public static void injectLogRecordManager(UserManager instance, Lazy<LogRecordManager> logRecordManager) {
        instance.logRecordManager = logRecordManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.paymentManager")
    public static void injectPaymentManager(UserManager instance, Lazy<PaymentManager> paymentManager) {
        instance.paymentManager = paymentManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.formatter")
    public static void injectFormatter(UserManager instance, Formatter formatter) {
        instance.formatter = formatter;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.configuration")
    public static void injectConfiguration(UserManager instance, ApplicationConfiguration configuration) {
        instance.configuration = configuration;
    }

    /**
     * The database manager is stored as a Lazy, so the DatabaseManager instance is obtained only
     * when UserManager first calls get() on this field.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.databaseManager")
    public static void injectDatabaseManager(UserManager instance, Lazy<DatabaseManager> databaseManager) {
        instance.databaseManager = databaseManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.statisticsManager")
    public static void injectStatisticsManager(UserManager instance, Lazy<StatisticsManager> statisticsManager) {
        instance.statisticsManager = statisticsManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.managedFileManager")
    public static void injectManagedFileManager(UserManager instance, Lazy<ManagedFileManager> managedFileManager) {
        instance.managedFileManager = managedFileManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.unlockedItemNotification")
    public static void injectUnlockedItemNotification(UserManager instance, Lazy<UnlockedItemNotification> unlockedItemNotification) {
        instance.unlockedItemNotification = unlockedItemNotification;
    }

    /**
     * The Application is held through a Lazy. Code in UserManager that reads it must call get(),
     * and the first such call is the one that reaches the provider.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.application")
    public static void injectApplication(UserManager instance, Lazy<Application> application) {
        instance.application = application;
    }

    /**
     * The parameter and field are named userManagerRemember but carry a Lazy<UserRemember>. The
     * name in the annotation matches the field name.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.userManagerRemember")
    public static void injectUserManagerRemember(UserManager instance, Lazy<UserRemember> userManagerRemember) {
        instance.userManagerRemember = userManagerRemember;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.menuManager")
    public static void injectMenuManager(UserManager instance, Lazy<MenuManager> menuManager) {
        instance.menuManager = menuManager;
    }

    /**
     * Stores a UserStorage that injectMembers has already obtained, so it is available from the
     * moment injection finishes.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.userStorage")
    public static void injectUserStorage(UserManager instance, UserStorage userStorage) {
        instance.userStorage = userStorage;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.messageManager")
    public static void injectMessageManager(UserManager instance, MessageManager messageManager) {
        instance.messageManager = messageManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.userEmptyEmail")
    public static void injectUserEmptyEmail(UserManager instance, UserEmptyEmail userEmptyEmail) {
        instance.userEmptyEmail = userEmptyEmail;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.userSocial")
    public static void injectUserSocial(UserManager instance, UserSocial userSocial) {
        // This is the last assignment injectMembers makes, so once userSocial is set, every field
        // this injector handles has been written.
        instance.userSocial = userSocial;
    }
}

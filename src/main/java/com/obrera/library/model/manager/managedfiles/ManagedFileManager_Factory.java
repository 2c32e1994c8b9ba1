/*
 * Creates ManagedFileManager objects for Dagger through an eleven-argument constructor. Seven
 * dependencies are taken from their providers on each get: the database manager, preferences,
 * installation manager, formatter, datafile manager, application and HelperDataUpdate. The
 * download, data, built-in data and user managers are wrapped in DoubleCheck.lazy instead. Their
 * providers are called only when the manager first uses them, and the result is then kept inside
 * that Lazy. Each get creates fresh Lazy wrappers, so this caching is per manager instance and not
 * shared between instances.
 */
package com.obrera.library.model.manager.managedfiles;

import android.content.SharedPreferences;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.DatabaseManager;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.builtin.DataManager;
import com.obrera.library.model.manager.builtin.DatafileManager;
import com.obrera.library.model.manager.builtin.HelperDataUpdate;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManagedFileManager_Factory implements Factory<ManagedFileManager> {
  /**
   * Holds one provider for each constructor parameter. No value is fetched from them until get is
   * called.
   */
  private final Provider<DatabaseManager> databaseManagerProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<DatafileManager> datafileManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<HelperDataUpdate> helperDataUpdateProvider;

  /**
   * Only stores the providers; nothing is resolved at construction time.
   */
  public ManagedFileManager_Factory(
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<DatafileManager> datafileManagerProvider,
      Provider<Application> applicationProvider,
      Provider<HelperDataUpdate> helperDataUpdateProvider) {
    this.databaseManagerProvider = databaseManagerProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.formatterProvider = formatterProvider;
    this.datafileManagerProvider = datafileManagerProvider;
    this.applicationProvider = applicationProvider;
    this.helperDataUpdateProvider = helperDataUpdateProvider;
  }

  @Override
  public ManagedFileManager get() {
    // The arguments must stay in the constructor's parameter order. Lazy and eager arguments are
    // mixed, so the second, third, fifth and sixth positions are deferred and all the others are
    // resolved right here. Changing whether a dependency is wrapped here also requires changing
    // the matching parameter type of newInstance and the constructor.
    return newInstance(databaseManagerProvider.get(), DoubleCheck.lazy(downloadManagerProvider), DoubleCheck.lazy(dataManagerProvider), preferencesProvider.get(), DoubleCheck.lazy(builtInDataManagerProvider), DoubleCheck.lazy(userManagerProvider), installationManagerProvider.get(), formatterProvider.get(), datafileManagerProvider.get(), applicationProvider.get(), helperDataUpdateProvider.get());
  }

  /**
   * Static way to build the factory, with the providers in the same order as the constructor.
   */
  public static ManagedFileManager_Factory create(
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<DatafileManager> datafileManagerProvider,
      Provider<Application> applicationProvider,
      Provider<HelperDataUpdate> helperDataUpdateProvider) {
    return new ManagedFileManager_Factory(databaseManagerProvider, downloadManagerProvider, dataManagerProvider, preferencesProvider, builtInDataManagerProvider, userManagerProvider, installationManagerProvider, formatterProvider, datafileManagerProvider, applicationProvider, helperDataUpdateProvider);
  }

  /**
   * Passes all eleven arguments straight to the constructor, so callers must build the Lazy
   * wrappers for the four deferred managers themselves.
   */
  public static ManagedFileManager newInstance(DatabaseManager databaseManager, Lazy<DownloadManager> downloadManager, Lazy<DataManager> dataManager, SharedPreferences preferences, Lazy<BuiltInDataManager> builtInDataManager, Lazy<UserManager> userManager, InstallationManager installationManager, Formatter formatter, DatafileManager datafileManager, Application application, HelperDataUpdate helperDataUpdate) {
    return new ManagedFileManager(databaseManager, downloadManager, dataManager, preferences, builtInDataManager, userManager, installationManager, formatter, datafileManager, application, helperDataUpdate);
  }
}

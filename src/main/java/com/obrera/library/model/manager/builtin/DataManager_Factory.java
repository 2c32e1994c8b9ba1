/*
 * Builds DataManager by passing four dependencies to its constructor. get() resolves Application,
 * BuiltInDataManager and HelperDataUpdate at once, in that order, and passes ManagedFileManager as
 * a Lazy handle that is resolved only on first use. Because BuiltInDataManager is fetched eagerly
 * here, BuiltInDataManager in turn holds DataManager only through a Lazy handle.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataManager_Factory implements Factory<DataManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<HelperDataUpdate> helperDataUpdateProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  public DataManager_Factory(
      Provider<Application> applicationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperDataUpdate> helperDataUpdateProvider,
      Provider<ManagedFileManager> managedFileManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.helperDataUpdateProvider = helperDataUpdateProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
  }

  public static DataManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperDataUpdate> helperDataUpdateProvider,
      Provider<ManagedFileManager> managedFileManagerProvider) {
    return new DataManager_Factory(
        applicationProvider,
        builtInDataManagerProvider,
        helperDataUpdateProvider,
        managedFileManagerProvider);
  }

  /**
   * Takes ready values, so a DataManager can be built with instances chosen by the caller. Only
   * ManagedFileManager has to be wrapped in a Lazy.
   */
  public static DataManager newInstance(
      Application application,
      BuiltInDataManager builtInDataManager,
      HelperDataUpdate helperDataUpdate,
      Lazy<ManagedFileManager> managedFileManager) {
    return new DataManager(
        application, builtInDataManager, helperDataUpdate, managedFileManager);
  }

  @Override
  public DataManager get() {
    // If any eager provider throws, the providers after it are not called and no DataManager is
    // built.
    return newInstance(
        applicationProvider.get(),
        builtInDataManagerProvider.get(),
        helperDataUpdateProvider.get(),
        DoubleCheck.lazy(managedFileManagerProvider));
  }
}

/*
 * Builds DatafileManager from BuiltInDataManager, DataManager and SharedPreferences. All three are
 * resolved as soon as get() runs and passed to the constructor in that order. None of them is
 * deferred, so building a DatafileManager also builds or fetches both data managers. For that
 * reason BuiltInDataManager refers to DatafileManager only through a Lazy handle.
 */
package com.obrera.library.model.manager.builtin;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatafileManager_Factory implements Factory<DatafileManager> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public DatafileManager_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static DatafileManager_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new DatafileManager_Factory(
        builtInDataManagerProvider, dataManagerProvider, preferencesProvider);
  }

  public static DatafileManager newInstance(
      BuiltInDataManager builtInDataManager,
      DataManager dataManager,
      SharedPreferences preferences) {
    return new DatafileManager(builtInDataManager, dataManager, preferences);
  }

  @Override
  public DatafileManager get() {
    // The provider calls run left to right. A failure in one stops the rest, and no
    // DatafileManager is returned.
    return newInstance(
        builtInDataManagerProvider.get(),
        dataManagerProvider.get(),
        preferencesProvider.get());
  }
}

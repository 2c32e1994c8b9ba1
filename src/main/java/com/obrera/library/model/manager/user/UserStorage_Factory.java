/*
 * Supplies UserStorage instances to Dagger. get() resolves SharedPreferences at once and wraps the
 * LogRecordManager provider in a Lazy, then passes both to newInstance, which calls the
 * constructor.
 */
package com.obrera.library.model.manager.user;

import android.content.SharedPreferences;

import com.obrera.library.model.manager.LogRecordManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserStorage_Factory implements Factory<UserStorage> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public UserStorage_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  @Override
  public UserStorage get() {
    // The log record manager is created only on the first Lazy.get() made by this UserStorage and
    // is cached after that. Building storage therefore does not require a LogRecordManager yet.
    return newInstance(preferencesProvider.get(), DoubleCheck.lazy(logRecordManagerProvider));
  }

  public static UserStorage_Factory create(Provider<SharedPreferences> preferencesProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new UserStorage_Factory(preferencesProvider, logRecordManagerProvider);
  }

  public static UserStorage newInstance(SharedPreferences preferences,
      Lazy<LogRecordManager> logRecordManager) {
    return new UserStorage(preferences, logRecordManager);
  }
}

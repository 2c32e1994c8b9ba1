/*
 * Creates HelperMaterials for Dagger from four providers: the library Application,
 * SharedPreferences, LogRecordManager and Formatter.
 */
package com.obrera.library.model.manager.builtin;

import android.content.SharedPreferences;

import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperMaterials_Factory implements Factory<HelperMaterials> {
  private final Provider<com.obrera.library.application.Application> applicationProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Never called directly in get(); it is wrapped by DoubleCheck.lazy, so LogRecordManager is
   * obtained once, when HelperMaterials first calls get() on the Lazy.
   */
  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<Formatter> formatterProvider;

  public HelperMaterials_Factory(
      Provider<com.obrera.library.application.Application> applicationProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<Formatter> formatterProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.formatterProvider = formatterProvider;
  }

  public static HelperMaterials_Factory create(
      Provider<com.obrera.library.application.Application> applicationProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<Formatter> formatterProvider) {
    return new HelperMaterials_Factory(applicationProvider, preferencesProvider, logRecordManagerProvider, formatterProvider);
  }

  /**
   * Builds an instance from supplied arguments; the caller provides the Lazy for LogRecordManager.
   */
  public static HelperMaterials newInstance(com.obrera.library.application.Application context, SharedPreferences preferences, Lazy<LogRecordManager> logRecordManager, Formatter formatter) {
    return new HelperMaterials(context, preferences, logRecordManager, formatter);
  }

  @Override
  public HelperMaterials get() {
    // Application, preferences and formatter are resolved on each get(), so each new
    // HelperMaterials receives whatever those providers return at that moment.
    return newInstance(applicationProvider.get(), preferencesProvider.get(), DoubleCheck.lazy(logRecordManagerProvider), formatterProvider.get());
  }
}

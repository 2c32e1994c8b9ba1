/*
 * Dagger factory that builds a DialogLauncher from a StatisticsManager and a LogRecordManager. get
 * resolves both providers on each call and passes the results to the constructor through
 * newInstance.
 */
package com.obrera.library.activity.fragment.dialog;

import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DialogLauncher_Factory implements Factory<DialogLauncher> {
  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public DialogLauncher_Factory(
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  @Override
  public DialogLauncher get() {
    // Each call yields a new DialogLauncher; whether the managers are shared depends on how the
    // providers are scoped.
    return newInstance(statisticsManagerProvider.get(), logRecordManagerProvider.get());
  }

  public static DialogLauncher_Factory create(
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new DialogLauncher_Factory(statisticsManagerProvider, logRecordManagerProvider);
  }

  /**
   * Builds the object from managers that are already resolved, without going through providers.
   */
  public static DialogLauncher newInstance(StatisticsManager statisticsManager,
      LogRecordManager logRecordManager) {
    return new DialogLauncher(statisticsManager, logRecordManager);
  }
}

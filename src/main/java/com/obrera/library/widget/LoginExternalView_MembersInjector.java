/*
 * Dagger members injector that fills LoginExternalView's statisticsManager field, asking the
 * provider on each injectMembers call. The static injectStatisticsManager only does the field
 * assignment, so a caller can also pass a specific manager straight in.
 */
package com.obrera.library.widget;

import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LoginExternalView_MembersInjector implements MembersInjector<LoginExternalView> {
  private final Provider<StatisticsManager> statisticsManagerProvider;

  public LoginExternalView_MembersInjector(Provider<StatisticsManager> statisticsManagerProvider) {
    this.statisticsManagerProvider = statisticsManagerProvider;
  }

  public static MembersInjector<LoginExternalView> create(
      Provider<StatisticsManager> statisticsManagerProvider) {
    return new LoginExternalView_MembersInjector(statisticsManagerProvider);
  }

  @Override
  public void injectMembers(LoginExternalView instance) {
    injectStatisticsManager(instance, statisticsManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.LoginExternalView.statisticsManager")
  public static void injectStatisticsManager(LoginExternalView instance,
      StatisticsManager statisticsManager) {
    // Writes the field directly, so the field must be reachable from this package.
    instance.statisticsManager = statisticsManager;
  }
}

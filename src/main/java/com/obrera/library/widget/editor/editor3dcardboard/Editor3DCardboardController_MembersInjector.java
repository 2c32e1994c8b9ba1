/*
 * Sets the statisticsManager field of an Editor3DCardboardController. The constructor or create
 * stores the provider. injectMembers then asks it for a value on each call and hands that value to
 * the static injectStatisticsManager, which callers can also use directly with a value they
 * already hold.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Editor3DCardboardController_MembersInjector implements MembersInjector<Editor3DCardboardController> {
  private final Provider<StatisticsManager> statisticsManagerProvider;

  public Editor3DCardboardController_MembersInjector(
      Provider<StatisticsManager> statisticsManagerProvider) {
    this.statisticsManagerProvider = statisticsManagerProvider;
  }

  public static MembersInjector<Editor3DCardboardController> create(
      Provider<StatisticsManager> statisticsManagerProvider) {
    return new Editor3DCardboardController_MembersInjector(statisticsManagerProvider);
  }

  @Override
  public void injectMembers(Editor3DCardboardController instance) {
    // get() is called on every injection, so whether a repeat injection reuses the same manager
    // depends on the provider.
    injectStatisticsManager(instance, statisticsManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboardController.statisticsManager")
  public static void injectStatisticsManager(Editor3DCardboardController instance,
      StatisticsManager statisticsManager) {
    // This direct assignment needs the field to be non-private and visible from this package.
    instance.statisticsManager = statisticsManager;
  }
}

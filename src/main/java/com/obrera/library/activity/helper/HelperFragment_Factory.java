/*
 * Builds HelperFragment by passing the menu, user, statistics, configuration and dialog
 * dependencies into its constructor. create stores one provider per dependency, and get pulls one
 * value from each provider per fragment built.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperFragment_Factory implements Factory<HelperFragment> {
  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  /**
   * Keeps the five providers; none is asked for a value until get runs.
   */
  public HelperFragment_Factory(Provider<MenuManager> menuManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<DialogLauncher> dialogLauncherProvider) {
    this.menuManagerProvider = menuManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.configurationProvider = configurationProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
  }

  /**
   * The providers are asked in argument order: menu, user, statistics, configuration, then dialog
   * launcher. If one provider throws, the providers after it are not called and no fragment is
   * returned.
   */
  @Override
  public HelperFragment get() {
    return newInstance(menuManagerProvider.get(), userManagerProvider.get(), statisticsManagerProvider.get(), configurationProvider.get(), dialogLauncherProvider.get());
  }

  /**
   * Returns a new factory on each call, wired to the given providers.
   */
  public static HelperFragment_Factory create(Provider<MenuManager> menuManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<DialogLauncher> dialogLauncherProvider) {
    return new HelperFragment_Factory(menuManagerProvider, userManagerProvider, statisticsManagerProvider, configurationProvider, dialogLauncherProvider);
  }

  /**
   * Lets a caller build the fragment from ready-made objects, with no providers involved.
   */
  public static HelperFragment newInstance(MenuManager menuManager, UserManager userManager,
      StatisticsManager statisticsManager, ApplicationConfiguration configuration,
      DialogLauncher dialogLauncher) {
    return new HelperFragment(menuManager, userManager, statisticsManager, configuration, dialogLauncher);
  }
}

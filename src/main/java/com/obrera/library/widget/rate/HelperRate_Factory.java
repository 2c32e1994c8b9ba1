/*
 * Creates HelperRate objects for the dependency graph. get builds one with the no-argument
 * constructor, then fills its five dependencies from the providers held here. The field writes go
 * through the static methods of HelperRate_MembersInjector, so both classes set the fields the
 * same way.
 */
package com.obrera.library.widget.rate;

import android.content.SharedPreferences;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperRate_Factory implements Factory<HelperRate> {
  /**
   * Providers are stored, not resolved, so each dependency is fetched only when get is called.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public HelperRate_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.configurationProvider = configurationProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public HelperRate get() {
    // Fields are set after construction, so HelperRate's constructor cannot use them; each
    // provider is asked once per get call.
    HelperRate instance = newInstance();
    HelperRate_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    HelperRate_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    HelperRate_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    HelperRate_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
    HelperRate_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  /**
   * Static counterpart of the constructor, taking the providers in the same order.
   */
  public static HelperRate_Factory create(Provider<SharedPreferences> preferencesProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new HelperRate_Factory(preferencesProvider, menuManagerProvider, configurationProvider, statisticsManagerProvider, messageManagerProvider);
  }

  /**
   * Returns an instance whose dependency fields are still unset.
   */
  public static HelperRate newInstance() {
    return new HelperRate();
  }
}

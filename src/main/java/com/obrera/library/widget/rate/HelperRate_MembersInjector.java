/*
 * Fills the dependency fields of an existing HelperRate. injectMembers asks each of the five
 * providers for a value and assigns it, in the order preferences, menu manager, configuration,
 * statistics manager, then message manager. Each static inject method does one assignment, and
 * HelperRate_Factory calls the same methods, so every field write happens in one place.
 */
package com.obrera.library.widget.rate;

import android.content.SharedPreferences;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HelperRate_MembersInjector implements MembersInjector<HelperRate> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public HelperRate_MembersInjector(Provider<SharedPreferences> preferencesProvider,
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

  /**
   * Can run on an instance not built by the factory; calling it again overwrites each field with
   * whatever the providers return at that time.
   */
  @Override
  public void injectMembers(HelperRate instance) {
    injectPreferences(instance, preferencesProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * Returns the injector typed as its interface, so callers depend only on MembersInjector.
   */
  public static MembersInjector<HelperRate> create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new HelperRate_MembersInjector(preferencesProvider, menuManagerProvider, configurationProvider, statisticsManagerProvider, messageManagerProvider);
  }

  /**
   * The annotation records the fully qualified field that each method writes; assigning it
   * directly from this class requires the field to be visible within the package, so it cannot be
   * private.
   */
  @InjectedFieldSignature("com.obrera.library.widget.rate.HelperRate.configuration")
  public static void injectConfiguration(HelperRate instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.widget.rate.HelperRate.menuManager")
  public static void injectMenuManager(HelperRate instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.rate.HelperRate.messageManager")
  public static void injectMessageManager(HelperRate instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.rate.HelperRate.preferences")
  public static void injectPreferences(HelperRate instance, SharedPreferences preferences) {
    // The value is stored exactly as given, null included.
    instance.preferences = preferences;
  }

  @InjectedFieldSignature("com.obrera.library.widget.rate.HelperRate.statisticsManager")
  public static void injectStatisticsManager(HelperRate instance,
      StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }
}

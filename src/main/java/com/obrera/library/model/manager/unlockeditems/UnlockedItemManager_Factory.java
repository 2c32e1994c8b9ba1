/*
 * Supplies UnlockedItemManager instances to Dagger. The four providers are stored at construction,
 * and each get() pulls one value from each and passes them to newInstance, which calls the
 * constructor. Nothing is cached here, so every get() yields a new manager. newInstance also lets
 * a caller pass dependencies it has already built.
 */
package com.obrera.library.model.manager.unlockeditems;

import android.content.SharedPreferences;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.ConfigManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnlockedItemManager_Factory implements Factory<UnlockedItemManager> {
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Fetched eagerly in get(). UnlockedItemNotification_Factory takes UnlockedItemManager only
   * through a Lazy, so creating the notification does not itself ask for another manager right
   * away.
   */
  private final Provider<UnlockedItemNotification> notificationProvider;

  private final Provider<ConfigManager> configManagerProvider;

  public UnlockedItemManager_Factory(Provider<ApplicationConfiguration> configurationProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<UnlockedItemNotification> notificationProvider,
      Provider<ConfigManager> configManagerProvider) {
    this.configurationProvider = configurationProvider;
    this.preferencesProvider = preferencesProvider;
    this.notificationProvider = notificationProvider;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public UnlockedItemManager get() {
    // Providers are called left to right: configuration, preferences, notification, then config
    // manager. A null provider fails here with a NullPointerException, not at construction.
    return newInstance(configurationProvider.get(), preferencesProvider.get(),
        notificationProvider.get(), configManagerProvider.get());
  }

  public static UnlockedItemManager_Factory create(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<UnlockedItemNotification> notificationProvider,
      Provider<ConfigManager> configManagerProvider) {
    return new UnlockedItemManager_Factory(configurationProvider, preferencesProvider, notificationProvider, configManagerProvider);
  }

  public static UnlockedItemManager newInstance(ApplicationConfiguration configuration,
      SharedPreferences preferences, UnlockedItemNotification notification,
      ConfigManager configManager) {
    return new UnlockedItemManager(configuration, preferences, notification, configManager);
  }
}

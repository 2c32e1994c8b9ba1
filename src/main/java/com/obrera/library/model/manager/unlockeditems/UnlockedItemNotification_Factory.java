/*
 * Supplies UnlockedItemNotification instances to Dagger from five providers. get() resolves the
 * Application and NotificationManager at once. UnlockedItemManager, InstallationManager and
 * UserManager are handed over as Lazy wrappers, so those three are built only when the
 * notification first calls get() on them. newInstance takes the resolved values and calls the
 * constructor, and create mirrors the public constructor.
 */
package com.obrera.library.model.manager.unlockeditems;

import android.app.Application;

import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.UserManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnlockedItemNotification_Factory implements Factory<UnlockedItemNotification> {
  private final Provider<Application> applicationProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  /**
   * Used only through a Lazy. Creating a notification therefore does not immediately require an
   * UnlockedItemManager, whose own factory takes a notification eagerly.
   */
  private final Provider<UnlockedItemManager> unlockedItemManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public UnlockedItemNotification_Factory(Provider<Application> applicationProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<UserManager> userManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.unlockedItemManagerProvider = unlockedItemManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public UnlockedItemNotification get() {
    // Each call makes three new DoubleCheck wrappers, evaluated left to right after the two eager
    // values. Each wrapper calls its provider at most once, on first get(), and caches the value
    // for this notification alone. Any sharing between notifications depends on the providers
    // themselves.
    return newInstance(applicationProvider.get(), notificationManagerProvider.get(), DoubleCheck.lazy(unlockedItemManagerProvider), DoubleCheck.lazy(installationManagerProvider), DoubleCheck.lazy(userManagerProvider));
  }

  public static UnlockedItemNotification_Factory create(
      Provider<Application> applicationProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new UnlockedItemNotification_Factory(applicationProvider, notificationManagerProvider, unlockedItemManagerProvider, installationManagerProvider, userManagerProvider);
  }

  public static UnlockedItemNotification newInstance(Application application,
      NotificationManager notificationManager, Lazy<UnlockedItemManager> unlockedItemManager,
      Lazy<InstallationManager> installationManager, Lazy<UserManager> userManager) {
    return new UnlockedItemNotification(application, notificationManager, unlockedItemManager, installationManager, userManager);
  }
}

/*
 * Supplies DownloadNotification instances to Dagger from four providers for the application,
 * managed-file manager, menu manager and notification manager. The constructor and `create` only
 * store the providers. Each `get()` resolves them and builds a new notification through
 * `newInstance`.
 */
package com.obrera.library.services.download;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadNotification_Factory implements Factory<DownloadNotification> {
  private final Provider<Application> applicationProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public DownloadNotification_Factory(Provider<Application> applicationProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static DownloadNotification_Factory create(
      Provider<Application> applicationProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new DownloadNotification_Factory(applicationProvider, managedFileManagerProvider, menuManagerProvider, notificationManagerProvider);
  }

  /**
   * Builds a notification directly from dependencies the caller already holds. `get()` routes
   * through here so both paths construct it the same way.
   */
  public static DownloadNotification newInstance(Application application,
      Lazy<ManagedFileManager> managedFileManager, MenuManager menuManager,
      NotificationManager notificationManager) {
    return new DownloadNotification(application, managedFileManager, menuManager, notificationManager);
  }

  @Override
  public DownloadNotification get() {
    // The application, menu manager and notification manager are fetched on every `get()`. The
    // managed-file manager is instead wrapped in `DoubleCheck.lazy`, so it is resolved on first
    // use and that instance is then reused for this notification.
    return newInstance(applicationProvider.get(), DoubleCheck.lazy(managedFileManagerProvider), menuManagerProvider.get(), notificationManagerProvider.get());
  }
}

/*
 * Creates NotificationManager for Dagger, resolving the library Application at once and wrapping
 * the download and unlocked-item notification objects in Lazy handles. get builds a new manager
 * each time, and each manager gets its own pair of Lazy handles. The two notification objects are
 * therefore requested only when that manager first asks for them.
 */
package com.obrera.library.model.manager;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification;
import com.obrera.library.services.download.DownloadNotification;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationManager_Factory implements Factory<NotificationManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<DownloadNotification> downloadNotificationProvider;

  private final Provider<UnlockedItemNotification> unlockedItemNotificationProvider;

  public NotificationManager_Factory(Provider<Application> applicationProvider,
      Provider<DownloadNotification> downloadNotificationProvider,
      Provider<UnlockedItemNotification> unlockedItemNotificationProvider) {
    this.applicationProvider = applicationProvider;
    this.downloadNotificationProvider = downloadNotificationProvider;
    this.unlockedItemNotificationProvider = unlockedItemNotificationProvider;
  }

  public static NotificationManager_Factory create(Provider<Application> applicationProvider,
      Provider<DownloadNotification> downloadNotificationProvider,
      Provider<UnlockedItemNotification> unlockedItemNotificationProvider) {
    return new NotificationManager_Factory(applicationProvider, downloadNotificationProvider, unlockedItemNotificationProvider);
  }

  public static NotificationManager newInstance(Application application,
      Lazy<DownloadNotification> downloadNotification,
      Lazy<UnlockedItemNotification> unlockedItemNotification) {
    return new NotificationManager(application, downloadNotification, unlockedItemNotification);
  }

  @Override
  public NotificationManager get() {
    // Each Lazy caches its first result, so one manager sees a single DownloadNotification and a
    // single UnlockedItemNotification however often it reads them. Whether different managers
    // share them depends on the providers' scope.
    return newInstance(applicationProvider.get(), DoubleCheck.lazy(downloadNotificationProvider), DoubleCheck.lazy(unlockedItemNotificationProvider));
  }
}

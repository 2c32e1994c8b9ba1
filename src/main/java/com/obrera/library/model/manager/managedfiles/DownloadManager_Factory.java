/*
 * Creates DownloadManager objects for Dagger through its four-argument constructor. The
 * application, the file downloader and the notification helper are taken from their providers at
 * once on each get. HelperDataUpdate is instead wrapped in DoubleCheck.lazy, so its provider is
 * not called until the manager first asks the Lazy for it. After that the same value is reused by
 * that Lazy. Because each get builds a new Lazy, this caching applies only within one manager
 * instance.
 */
package com.obrera.library.model.manager.managedfiles;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.builtin.HelperDataUpdate;
import com.obrera.library.services.download.DownloadNotification;
import com.obrera.library.services.filedownloader.BackgroundExecutorFileClient;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadManager_Factory implements Factory<DownloadManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<BackgroundExecutorFileClient> downloaderProvider;

  private final Provider<HelperDataUpdate> helperDataUpdateProvider;

  private final Provider<DownloadNotification> downloadNotificationProvider;

  public DownloadManager_Factory(
      Provider<Application> applicationProvider,
      Provider<BackgroundExecutorFileClient> downloaderProvider,
      Provider<HelperDataUpdate> helperDataUpdateProvider,
      Provider<DownloadNotification> downloadNotificationProvider) {
    this.applicationProvider = applicationProvider;
    this.downloaderProvider = downloaderProvider;
    this.helperDataUpdateProvider = helperDataUpdateProvider;
    this.downloadNotificationProvider = downloadNotificationProvider;
  }

  @Override
  public DownloadManager get() {
    // The arguments follow the constructor's parameter order. Only the third one is deferred.
    return newInstance(applicationProvider.get(), downloaderProvider.get(), DoubleCheck.lazy(helperDataUpdateProvider), downloadNotificationProvider.get());
  }

  public static DownloadManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<BackgroundExecutorFileClient> downloaderProvider,
      Provider<HelperDataUpdate> helperDataUpdateProvider,
      Provider<DownloadNotification> downloadNotificationProvider) {
    return new DownloadManager_Factory(applicationProvider, downloaderProvider, helperDataUpdateProvider, downloadNotificationProvider);
  }

  /**
   * Builds a manager directly from values that have already been resolved. The caller supplies the
   * Lazy for HelperDataUpdate itself.
   */
  public static DownloadManager newInstance(Application application, BackgroundExecutorFileClient downloader, Lazy<HelperDataUpdate> helperDataUpdate, DownloadNotification downloadNotification) {
    return new DownloadManager(application, downloader, helperDataUpdate, downloadNotification);
  }
}

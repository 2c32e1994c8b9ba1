/*
 * Builds `BackgroundExecutorBitmapClient` for Dagger from providers of the `Application`,
 * `BitmapCache` and `DataManager`. `get` asks each provider for a value on every call and passes
 * the three to `newInstance`. The static `create` and `newInstance` offer the same construction
 * without an existing factory.
 */
package com.obrera.library.services.bitmaploader.background;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.builtin.DataManager;
import com.obrera.library.services.bitmaploader.cache.BitmapCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackgroundExecutorBitmapClient_Factory implements Factory<BackgroundExecutorBitmapClient> {
  private final Provider<Application> applicationProvider;

  private final Provider<BitmapCache> cacheProvider;

  private final Provider<DataManager> dataManagerProvider;

  public BackgroundExecutorBitmapClient_Factory(Provider<Application> applicationProvider,
      Provider<BitmapCache> cacheProvider, Provider<DataManager> dataManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.cacheProvider = cacheProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public BackgroundExecutorBitmapClient get() {
    // No client is cached here, so each call constructs a new one. Whether the injected objects
    // are shared depends on the providers' own bindings.
    return newInstance(applicationProvider.get(), cacheProvider.get(), dataManagerProvider.get());
  }

  public static BackgroundExecutorBitmapClient_Factory create(
      Provider<Application> applicationProvider, Provider<BitmapCache> cacheProvider,
      Provider<DataManager> dataManagerProvider) {
    return new BackgroundExecutorBitmapClient_Factory(applicationProvider, cacheProvider, dataManagerProvider);
  }

  public static BackgroundExecutorBitmapClient newInstance(Application application,
      BitmapCache cache, DataManager dataManager) {
    return new BackgroundExecutorBitmapClient(application, cache, dataManager);
  }
}

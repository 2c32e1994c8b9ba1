/*
 * Dagger factory that builds a BitmapLoader from three providers. get asks each provider again on
 * every call, so whether instances are shared depends on those providers. create wraps the
 * providers, and newInstance builds a loader from values that are already resolved.
 */
package com.obrera.library.services.bitmaploader;

import com.obrera.library.application.Application;
import com.obrera.library.services.bitmaploader.background.BackgroundExecutorBitmapClient;
import com.obrera.library.services.bitmaploader.cache.BitmapCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BitmapLoader_Factory implements Factory<BitmapLoader> {
  /**
   * Providers are stored unresolved; nothing is fetched from them until get runs.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<BackgroundExecutorBitmapClient> clientProvider;

  private final Provider<BitmapCache> cacheProvider;

  public BitmapLoader_Factory(
      Provider<Application> applicationProvider,
      Provider<BackgroundExecutorBitmapClient> clientProvider,
      Provider<BitmapCache> cacheProvider) {
    this.applicationProvider = applicationProvider;
    this.clientProvider = clientProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public BitmapLoader get() {
    // Providers are read in argument order: application, then client, then cache.
    return newInstance(applicationProvider.get(), clientProvider.get(), cacheProvider.get());
  }

  public static BitmapLoader_Factory create(
      Provider<Application> applicationProvider,
      Provider<BackgroundExecutorBitmapClient> clientProvider,
      Provider<BitmapCache> cacheProvider) {
    return new BitmapLoader_Factory(applicationProvider, clientProvider, cacheProvider);
  }

  public static BitmapLoader newInstance(
      Application application, BackgroundExecutorBitmapClient client, BitmapCache cache) {
    return new BitmapLoader(application, client, cache);
  }
}

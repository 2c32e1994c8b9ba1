/*
 * Builds a SynchronizationManager from a UserManager provider and an executor provider. get()
 * resolves the executor at once but wraps UserManager in a Lazy, then passes both to newInstance,
 * which just calls the constructor.
 */
package com.obrera.library.model.manager.synchronization;

import com.obrera.library.model.manager.UserManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SynchronizationManager_Factory implements Factory<SynchronizationManager> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<SynchronizationExecutor> executorProvider;

  public SynchronizationManager_Factory(Provider<UserManager> userManagerProvider,
      Provider<SynchronizationExecutor> executorProvider) {
    this.userManagerProvider = userManagerProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public SynchronizationManager get() {
    // DoubleCheck.lazy calls the provider only on the first Lazy.get() and caches the result. A
    // new wrapper is made on each call, so each manager caches its own UserManager.
    return newInstance(DoubleCheck.lazy(userManagerProvider), executorProvider.get());
  }

  public static SynchronizationManager_Factory create(Provider<UserManager> userManagerProvider,
      Provider<SynchronizationExecutor> executorProvider) {
    return new SynchronizationManager_Factory(userManagerProvider, executorProvider);
  }

  public static SynchronizationManager newInstance(Lazy<UserManager> userManager,
      SynchronizationExecutor executor) {
    return new SynchronizationManager(userManager, executor);
  }
}

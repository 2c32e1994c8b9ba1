/*
 * Supplies BackgroundExecutorFileClient instances to Dagger. `create` stores the Application
 * provider. Each `get()` resolves the application and builds a new client through `newInstance`,
 * which can also be called directly with an application already in hand.
 */
package com.obrera.library.services.filedownloader;

import com.obrera.library.application.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackgroundExecutorFileClient_Factory implements Factory<BackgroundExecutorFileClient> {
  private final Provider<Application> applicationProvider;

  public BackgroundExecutorFileClient_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static BackgroundExecutorFileClient_Factory create(
      Provider<Application> applicationProvider) {
    return new BackgroundExecutorFileClient_Factory(applicationProvider);
  }

  public static BackgroundExecutorFileClient newInstance(Application application) {
    return new BackgroundExecutorFileClient(application);
  }

  @Override
  public BackgroundExecutorFileClient get() {
    return newInstance(applicationProvider.get());
  }
}

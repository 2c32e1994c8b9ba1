/*
 * Dagger Factory that builds a new StatisticsBackendFirebase through its constructor on every
 * get(), passing the Application the provider returns at that moment. newInstance is the same
 * constructor call for callers that already hold an Application.
 */
package com.obrera.library.model.manager.statistics;

import com.obrera.library.application.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsBackendFirebase_Factory implements Factory<StatisticsBackendFirebase> {
  private final Provider<Application> applicationProvider;

  public StatisticsBackendFirebase_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public StatisticsBackendFirebase get() {
    return newInstance(applicationProvider.get());
  }

  public static StatisticsBackendFirebase_Factory create(
      Provider<Application> applicationProvider) {
    return new StatisticsBackendFirebase_Factory(applicationProvider);
  }

  public static StatisticsBackendFirebase newInstance(Application application) {
    return new StatisticsBackendFirebase(application);
  }
}

/*
 * Dagger Factory for StatisticsBackendFactory. It builds the object with its no-argument
 * constructor and then sets its four backends through the static field injectors of
 * StatisticsBackendFactory_MembersInjector.
 */
package com.obrera.library.model.manager.statistics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsBackendFactory_Factory implements Factory<StatisticsBackendFactory> {
  private final Provider<StatisticsBackendElteNix> backendElteNixProvider;

  private final Provider<StatisticsBackendFacebook> backendFacebookProvider;

  private final Provider<StatisticsBackendAppsflyer> backendAppsflyerProvider;

  private final Provider<StatisticsBackendFirebase> backendFirebaseProvider;

  public StatisticsBackendFactory_Factory(
      Provider<StatisticsBackendElteNix> backendElteNixProvider,
      Provider<StatisticsBackendFacebook> backendFacebookProvider,
      Provider<StatisticsBackendAppsflyer> backendAppsflyerProvider,
      Provider<StatisticsBackendFirebase> backendFirebaseProvider) {
    this.backendElteNixProvider = backendElteNixProvider;
    this.backendFacebookProvider = backendFacebookProvider;
    this.backendAppsflyerProvider = backendAppsflyerProvider;
    this.backendFirebaseProvider = backendFirebaseProvider;
  }

  @Override
  public StatisticsBackendFactory get() {
    // Unlike the backends' own factories, nothing here is lazy. All four backend providers are
    // called inside get(), in the order ElteNix, Facebook, AppsFlyer, Firebase, so building this
    // object also builds or fetches every backend.
    StatisticsBackendFactory instance = newInstance();
    StatisticsBackendFactory_MembersInjector.injectBackendElteNix(instance, backendElteNixProvider.get());
    StatisticsBackendFactory_MembersInjector.injectBackendFacebook(instance, backendFacebookProvider.get());
    StatisticsBackendFactory_MembersInjector.injectBackendAppsflyer(instance, backendAppsflyerProvider.get());
    StatisticsBackendFactory_MembersInjector.injectBackendFirebase(instance, backendFirebaseProvider.get());
    return instance;
  }

  /**
   * Only stores the four providers; no backend is created until get() runs.
   */
  public static StatisticsBackendFactory_Factory create(
      Provider<StatisticsBackendElteNix> backendElteNixProvider,
      Provider<StatisticsBackendFacebook> backendFacebookProvider,
      Provider<StatisticsBackendAppsflyer> backendAppsflyerProvider,
      Provider<StatisticsBackendFirebase> backendFirebaseProvider) {
    return new StatisticsBackendFactory_Factory(backendElteNixProvider, backendFacebookProvider, backendAppsflyerProvider, backendFirebaseProvider);
  }

  /**
   * The returned instance has all four backend fields null. Calling factory() on it before
   * injection would put nulls in the list.
   */
  public static StatisticsBackendFactory newInstance() {
    return new StatisticsBackendFactory();
  }
}

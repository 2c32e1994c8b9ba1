/*
 * Assigns the four backend fields of StatisticsBackendFactory from Providers. It does this either
 * together through injectMembers or one at a time through static methods, which
 * StatisticsBackendFactory_Factory also uses after constructing the object. The field order in
 * injectMembers matches the order that addBackends later uses to build the list.
 */
package com.obrera.library.model.manager.statistics;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class StatisticsBackendFactory_MembersInjector implements MembersInjector<StatisticsBackendFactory> {
  private final Provider<StatisticsBackendElteNix> backendElteNixProvider;

  private final Provider<StatisticsBackendFacebook> backendFacebookProvider;

  private final Provider<StatisticsBackendAppsflyer> backendAppsflyerProvider;

  private final Provider<StatisticsBackendFirebase> backendFirebaseProvider;

  /**
   * Keeps the providers without calling them; the backends are obtained only when injectMembers
   * runs.
   */
  public StatisticsBackendFactory_MembersInjector(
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
  public void injectMembers(StatisticsBackendFactory instance) {
    // Every provider is called eagerly, in the order ElteNix, Facebook, AppsFlyer, Firebase. If
    // one provider throws, injection stops there and the later fields stay unset.
    injectBackendElteNix(instance, backendElteNixProvider.get());
    injectBackendFacebook(instance, backendFacebookProvider.get());
    injectBackendAppsflyer(instance, backendAppsflyerProvider.get());
    injectBackendFirebase(instance, backendFirebaseProvider.get());
  }

  /**
   * Returned as the MembersInjector interface, for callers that construct StatisticsBackendFactory
   * themselves and need its fields filled.
   */
  public static MembersInjector<StatisticsBackendFactory> create(
      Provider<StatisticsBackendElteNix> backendElteNixProvider,
      Provider<StatisticsBackendFacebook> backendFacebookProvider,
      Provider<StatisticsBackendAppsflyer> backendAppsflyerProvider,
      Provider<StatisticsBackendFirebase> backendFirebaseProvider) {
    return new StatisticsBackendFactory_MembersInjector(backendElteNixProvider, backendFacebookProvider, backendAppsflyerProvider, backendFirebaseProvider);
  }

  /**
   * Each static injector writes one protected field directly, which works because this class is in
   * the same package. The annotation records the qualified name of that field.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.statistics.StatisticsBackendFactory.backendElteNix")
  public static void injectBackendElteNix(StatisticsBackendFactory instance,
      StatisticsBackendElteNix backendElteNix) {
    instance.backendElteNix = backendElteNix;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.statistics.StatisticsBackendFactory.backendFacebook")
  public static void injectBackendFacebook(StatisticsBackendFactory instance,
      StatisticsBackendFacebook backendFacebook) {
    instance.backendFacebook = backendFacebook;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.statistics.StatisticsBackendFactory.backendAppsflyer")
  public static void injectBackendAppsflyer(StatisticsBackendFactory instance,
      StatisticsBackendAppsflyer backendAppsflyer) {
    instance.backendAppsflyer = backendAppsflyer;
  }

  /**
   * Calling an injector again overwrites the field, so the next factory() call picks up the new
   * backend. Lists built earlier still hold the old reference.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.statistics.StatisticsBackendFactory.backendFirebase")
  public static void injectBackendFirebase(StatisticsBackendFactory instance,
      StatisticsBackendFirebase backendFirebase) {
    instance.backendFirebase = backendFirebase;
  }
}

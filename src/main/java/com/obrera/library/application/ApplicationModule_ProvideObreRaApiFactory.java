/*
 * Dagger factory for the API client that resolves a Builder from its provider and has the module's
 * provideObreRaApi turn it into an ObreRa. A null result from the module is refused.
 */
package com.obrera.library.application;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.support.Builder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideObreRaApiFactory implements Factory<ObreRa> {
  private final ApplicationModule module;

  private final Provider<Builder> builderProvider;

  public ApplicationModule_ProvideObreRaApiFactory(
      ApplicationModule module, Provider<Builder> builderProvider) {

    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public ObreRa get() {
    // A Builder is requested on each get; Builder_Factory creates a new one per call unless the
    // component caches it.
    return provideObreRaApi(module, builderProvider.get());
  }

  public static ApplicationModule_ProvideObreRaApiFactory create(
      ApplicationModule module, Provider<Builder> builderProvider) {
    return new ApplicationModule_ProvideObreRaApiFactory(module, builderProvider);
  }

  public static ObreRa provideObreRaApi(ApplicationModule instance, Builder builder) {
    // checkNotNull throws NullPointerException with the given message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideObreRaApi(builder), "Cannot return null from a non-@Nullable @Provides method");
  }
}

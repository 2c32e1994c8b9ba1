/*
 * Supplies `ToItemProject` by constructing it empty and then injecting a formatter, an
 * autodetecting item converter and a `ProviderModel2D` source. The formatter and converter are
 * resolved once per instance, while the model source is handed over as a provider.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToItemProject_Factory implements Factory<ToItemProject> {
  private final Provider<Formatter> formatterProvider;

  private final Provider<ToItemAutodetect> converterProvider;

  private final Provider<ProviderModel2D> providerModelProvider;

  public ToItemProject_Factory(Provider<Formatter> formatterProvider,
      Provider<ToItemAutodetect> converterProvider,
      Provider<ProviderModel2D> providerModelProvider) {
    this.formatterProvider = formatterProvider;
    this.converterProvider = converterProvider;
    this.providerModelProvider = providerModelProvider;
  }

  @Override
  public ToItemProject get() {
    ToItemProject instance = newInstance();
    ToItemProject_MembersInjector.injectFormatter(instance, formatterProvider.get());
    ToItemProject_MembersInjector.injectConverter(instance, converterProvider.get());
    // Passes the provider itself, not a resolved value, so `ToItemProject` decides when and how
    // often to obtain a `ProviderModel2D`.
    ToItemProject_MembersInjector.injectProviderModel(instance, providerModelProvider);
    return instance;
  }

  public static ToItemProject_Factory create(Provider<Formatter> formatterProvider,
      Provider<ToItemAutodetect> converterProvider,
      Provider<ProviderModel2D> providerModelProvider) {
    return new ToItemProject_Factory(formatterProvider, converterProvider, providerModelProvider);
  }

  public static ToItemProject newInstance() {
    return new ToItemProject();
  }
}

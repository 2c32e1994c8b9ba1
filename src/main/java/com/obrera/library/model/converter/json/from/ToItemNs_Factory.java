/*
 * Supplies `ToItemNs` by constructing it empty and then injecting the materials converter, the
 * built-in data manager and the application configuration. The three fields are set in that order
 * through `ToItemNs_MembersInjector`, and each `get()` resolves every provider again.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToItemNs_Factory implements Factory<ToItemNs> {
  private final Provider<ToMaterials> converterMaterialsProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  public ToItemNs_Factory(Provider<ToMaterials> converterMaterialsProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    this.converterMaterialsProvider = converterMaterialsProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public ToItemNs get() {
    // Fields are null during construction; only after the three inject calls is the converter
    // ready for use.
    ToItemNs instance = newInstance();
    ToItemNs_MembersInjector.injectConverterMaterials(instance, converterMaterialsProvider.get());
    ToItemNs_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    ToItemNs_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    return instance;
  }

  public static ToItemNs_Factory create(Provider<ToMaterials> converterMaterialsProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    return new ToItemNs_Factory(converterMaterialsProvider, builtInDataManagerProvider, configurationProvider);
  }

  public static ToItemNs newInstance() {
    return new ToItemNs();
  }
}

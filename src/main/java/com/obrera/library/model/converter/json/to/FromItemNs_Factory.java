/*
 * Dagger factory for FromItemNs. After no-arg construction it injects two fields, a FromMaterials
 * converter and a BuiltInDataManager, taking each from its own provider.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromItemNs_Factory implements Factory<FromItemNs> {
  private final Provider<FromMaterials> converterProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public FromItemNs_Factory(Provider<FromMaterials> converterProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.converterProvider = converterProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  @Override
  public FromItemNs get() {
    // Both fields are assigned only after construction, in this order: converter first, then
    // builtInDataManager. Neither is available inside FromItemNs's constructor.
    FromItemNs instance = newInstance();
    FromItemNs_MembersInjector.injectConverter(instance, converterProvider.get());
    FromItemNs_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    return instance;
  }

  public static FromItemNs_Factory create(Provider<FromMaterials> converterProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    return new FromItemNs_Factory(converterProvider, builtInDataManagerProvider);
  }

  public static FromItemNs newInstance() {
    return new FromItemNs();
  }
}

/*
 * Dagger factory for FromMaterials, which wraps a single FromMaterial converter; every item
 * converter in this package draws on it.
 */
package com.obrera.library.model.converter.json.to;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromMaterials_Factory implements Factory<FromMaterials> {
  private final Provider<FromMaterial> converterProvider;

  public FromMaterials_Factory(Provider<FromMaterial> converterProvider) {
    this.converterProvider = converterProvider;
  }

  @Override
  public FromMaterials get() {
    FromMaterials instance = newInstance();
    // The FromMaterial dependency is assigned after construction, through the members injector's
    // static setter.
    FromMaterials_MembersInjector.injectConverter(instance, converterProvider.get());
    return instance;
  }

  public static FromMaterials_Factory create(Provider<FromMaterial> converterProvider) {
    return new FromMaterials_Factory(converterProvider);
  }

  public static FromMaterials newInstance() {
    return new FromMaterials();
  }
}

/*
 * Dagger factory for FromItemGround, which is built with its no-arg constructor and then
 * field-injected with a FromMaterials converter.
 */
package com.obrera.library.model.converter.json.to;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromItemGround_Factory implements Factory<FromItemGround> {
  private final Provider<FromMaterials> converterMaterialsProvider;

  public FromItemGround_Factory(Provider<FromMaterials> converterMaterialsProvider) {
    this.converterMaterialsProvider = converterMaterialsProvider;
  }

  @Override
  public FromItemGround get() {
    // The object is created first and its converterMaterials field is set afterwards, so the field
    // stays unset until this method returns.
    FromItemGround instance = newInstance();
    FromItemGround_MembersInjector.injectConverterMaterials(instance, converterMaterialsProvider.get());
    return instance;
  }

  public static FromItemGround_Factory create(Provider<FromMaterials> converterMaterialsProvider) {
    return new FromItemGround_Factory(converterMaterialsProvider);
  }

  public static FromItemGround newInstance() {
    return new FromItemGround();
  }
}

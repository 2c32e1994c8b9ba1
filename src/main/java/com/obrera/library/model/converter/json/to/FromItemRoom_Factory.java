/*
 * Dagger factory for FromItemRoom, a subclass of FromItemGround because it is passed to
 * FromItemGround's setter. Two FromMaterials providers fill two separate converterMaterials
 * fields: the one inherited from FromItemGround and the one FromItemRoom declares itself.
 */
package com.obrera.library.model.converter.json.to;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromItemRoom_Factory implements Factory<FromItemRoom> {
  private final Provider<FromMaterials> converterMaterialsProvider;

  private final Provider<FromMaterials> converterMaterialsProvider2;

  public FromItemRoom_Factory(Provider<FromMaterials> converterMaterialsProvider,
      Provider<FromMaterials> converterMaterialsProvider2) {
    this.converterMaterialsProvider = converterMaterialsProvider;
    this.converterMaterialsProvider2 = converterMaterialsProvider2;
  }

  @Override
  public FromItemRoom get() {
    FromItemRoom instance = newInstance();
    // The inherited FromItemGround.converterMaterials field is filled first, from the first
    // provider.
    FromItemGround_MembersInjector.injectConverterMaterials(instance, converterMaterialsProvider.get());
    // Then FromItemRoom's own converterMaterials field, which hides the inherited one, is filled
    // from the second provider.
    FromItemRoom_MembersInjector.injectConverterMaterials(instance, converterMaterialsProvider2.get());
    return instance;
  }

  public static FromItemRoom_Factory create(
      Provider<FromMaterials> converterMaterialsProvider,
      Provider<FromMaterials> converterMaterialsProvider2) {
    return new FromItemRoom_Factory(converterMaterialsProvider, converterMaterialsProvider2);
  }

  public static FromItemRoom newInstance() {
    return new FromItemRoom();
  }
}

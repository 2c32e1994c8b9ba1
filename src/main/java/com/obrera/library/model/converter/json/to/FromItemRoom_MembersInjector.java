/*
 * Field injector for FromItemRoom that fills both converterMaterials fields, the one inherited
 * from FromItemGround and FromItemRoom's own.
 */
package com.obrera.library.model.converter.json.to;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FromItemRoom_MembersInjector implements MembersInjector<FromItemRoom> {
  private final Provider<FromMaterials> converterMaterialsProvider;

  private final Provider<FromMaterials> converterMaterialsProvider2;

  public FromItemRoom_MembersInjector(Provider<FromMaterials> converterMaterialsProvider,
      Provider<FromMaterials> converterMaterialsProvider2) {
    this.converterMaterialsProvider = converterMaterialsProvider;
    this.converterMaterialsProvider2 = converterMaterialsProvider2;
  }

  public static MembersInjector<FromItemRoom> create(
      Provider<FromMaterials> converterMaterialsProvider,
      Provider<FromMaterials> converterMaterialsProvider2) {
    return new FromItemRoom_MembersInjector(converterMaterialsProvider, converterMaterialsProvider2);
  }

  @Override
  public void injectMembers(FromItemRoom instance) {
    // The superclass field is set through FromItemGround's setter before the subclass field,
    // matching the order in FromItemRoom_Factory.
    FromItemGround_MembersInjector.injectConverterMaterials(instance, converterMaterialsProvider.get());
    injectConverterMaterials(instance, converterMaterialsProvider2.get());
  }

  @InjectedFieldSignature("com.obrera.library.model.converter.json.to.FromItemRoom.converterMaterials")
  public static void injectConverterMaterials(FromItemRoom instance,
      FromMaterials converterMaterials) {
    // The declared type FromItemRoom makes this write reach the subclass field, not the inherited
    // one.
    instance.converterMaterials = converterMaterials;
  }
}

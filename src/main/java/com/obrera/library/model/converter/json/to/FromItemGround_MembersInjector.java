/*
 * Sets the converterMaterials field of a FromItemGround. FromItemRoom's injectors call the static
 * setter here too, to fill the field that FromItemRoom inherits from FromItemGround.
 */
package com.obrera.library.model.converter.json.to;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FromItemGround_MembersInjector implements MembersInjector<FromItemGround> {
  private final Provider<FromMaterials> converterMaterialsProvider;

  public FromItemGround_MembersInjector(Provider<FromMaterials> converterMaterialsProvider) {
    this.converterMaterialsProvider = converterMaterialsProvider;
  }

  public static MembersInjector<FromItemGround> create(
      Provider<FromMaterials> converterMaterialsProvider) {
    return new FromItemGround_MembersInjector(converterMaterialsProvider);
  }

  @Override
  public void injectMembers(FromItemGround instance) {
    // A new value is obtained from the provider on each call, so injecting twice may assign a
    // different FromMaterials instance.
    injectConverterMaterials(instance, converterMaterialsProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.model.converter.json.to.FromItemGround.converterMaterials")
  public static void injectConverterMaterials(FromItemGround instance,
      FromMaterials converterMaterials) {
    // Assigns the field directly, so it must be visible from this package.
    instance.converterMaterials = converterMaterials;
  }
}

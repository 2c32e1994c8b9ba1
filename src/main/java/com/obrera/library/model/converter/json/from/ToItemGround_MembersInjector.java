/*
 * Sets `ToItemGround`'s material converter fields on an existing instance. The field-setting
 * helpers are static, so `ToItemGround_Factory` can call them without an injector, while
 * `injectMembers` resolves both providers and applies them in order.
 */
package com.obrera.library.model.converter.json.from;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ToItemGround_MembersInjector implements MembersInjector<ToItemGround> {
  private final Provider<ToMaterial> converterMaterialProvider;
  private final Provider<ToMaterials> converterMaterialsProvider;

  public ToItemGround_MembersInjector(Provider<ToMaterial> converterMaterialProvider,
      Provider<ToMaterials> converterMaterialsProvider) {
    this.converterMaterialProvider = converterMaterialProvider;
    this.converterMaterialsProvider = converterMaterialsProvider;
  }

  @Override
  public void injectMembers(ToItemGround instance) {
    injectConverterMaterial(instance, converterMaterialProvider.get());
    injectConverterMaterials(instance, converterMaterialsProvider.get());
  }

  public static MembersInjector<ToItemGround> create(
      Provider<ToMaterial> converterMaterialProvider,
      Provider<ToMaterials> converterMaterialsProvider) {
    return new ToItemGround_MembersInjector(converterMaterialProvider, converterMaterialsProvider);
  }

  /**
   * Writes the field directly, so `converterMaterial` in `ToItemGround` must stay visible to this
   * package.
   */
  @InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemGround.converterMaterial")
  public static void injectConverterMaterial(
      ToItemGround instance, ToMaterial converterMaterial) {
    instance.converterMaterial = converterMaterial;
  }

  /**
   * Same rule for `converterMaterials`, which must not be made private while this assignment
   * exists.
   */
  @InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemGround.converterMaterials")
  public static void injectConverterMaterials(
      ToItemGround instance, ToMaterials converterMaterials) {
    instance.converterMaterials = converterMaterials;
  }
}

/*
 * Supplies `ToItemGround` by building it with its no-argument constructor and then filling two
 * converter fields through `ToItemGround_MembersInjector`. Construction must come before
 * injection, and the fields stay null until both inject calls have run.
 */
package com.obrera.library.model.converter.json.from;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToItemGround_Factory implements Factory<ToItemGround> {
  private final Provider<ToMaterial> converterMaterialProvider;

  private final Provider<ToMaterials> converterMaterialsProvider;

  public ToItemGround_Factory(Provider<ToMaterial> converterMaterialProvider,
      Provider<ToMaterials> converterMaterialsProvider) {
    this.converterMaterialProvider = converterMaterialProvider;
    this.converterMaterialsProvider = converterMaterialsProvider;
  }

  @Override
  public ToItemGround get() {
    // The instance exists before its fields are set, so its constructor cannot use
    // `converterMaterial` or `converterMaterials`.
    ToItemGround instance = newInstance();
    ToItemGround_MembersInjector.injectConverterMaterial(instance, converterMaterialProvider.get());
    ToItemGround_MembersInjector.injectConverterMaterials(instance, converterMaterialsProvider.get());
    return instance;
  }

  public static ToItemGround_Factory create(Provider<ToMaterial> converterMaterialProvider,
      Provider<ToMaterials> converterMaterialsProvider) {
    return new ToItemGround_Factory(converterMaterialProvider, converterMaterialsProvider);
  }

  public static ToItemGround newInstance() {
    return new ToItemGround();
  }
}

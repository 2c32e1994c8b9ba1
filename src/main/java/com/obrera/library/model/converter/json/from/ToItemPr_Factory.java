/*
 * Supplies `ToItemPr` built with a materials converter from a provider. Each `get()` resolves the
 * provider and constructs a new converter.
 */
package com.obrera.library.model.converter.json.from;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToItemPr_Factory implements Factory<ToItemPr> {
  private final Provider<ToMaterials> converterMaterialsProvider;

  public ToItemPr_Factory(Provider<ToMaterials> converterMaterialsProvider) {
    this.converterMaterialsProvider = converterMaterialsProvider;
  }

  @Override
  public ToItemPr get() {
    return newInstance(converterMaterialsProvider.get());
  }

  public static ToItemPr_Factory create(Provider<ToMaterials> converterMaterialsProvider) {
    return new ToItemPr_Factory(converterMaterialsProvider);
  }

  public static ToItemPr newInstance(ToMaterials converterMaterials) {
    return new ToItemPr(converterMaterials);
  }
}

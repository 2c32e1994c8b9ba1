/*
 * Dagger factory that builds FromItemPr by passing a FromMaterials converter to its constructor,
 * with no field injection afterwards.
 */
package com.obrera.library.model.converter.json.to;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromItemPr_Factory implements Factory<FromItemPr> {
  private final Provider<FromMaterials> converterProvider;

  public FromItemPr_Factory(Provider<FromMaterials> converterProvider) {
    this.converterProvider = converterProvider;
  }

  @Override
  public FromItemPr get() {
    // The converter is resolved from the provider on each get call.
    return newInstance(converterProvider.get());
  }

  public static FromItemPr_Factory create(Provider<FromMaterials> converterProvider) {
    return new FromItemPr_Factory(converterProvider);
  }

  public static FromItemPr newInstance(FromMaterials converterProvider) {
    return new FromItemPr(converterProvider);
  }
}

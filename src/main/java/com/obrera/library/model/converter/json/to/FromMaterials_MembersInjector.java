/*
 * Field injector that sets FromMaterials.converter to a FromMaterial. FromMaterials_Factory uses
 * the static setter, and injectMembers covers existing instances.
 */
package com.obrera.library.model.converter.json.to;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FromMaterials_MembersInjector implements MembersInjector<FromMaterials> {
  private final Provider<FromMaterial> converterProvider;

  public FromMaterials_MembersInjector(Provider<FromMaterial> converterProvider) {
    this.converterProvider = converterProvider;
  }

  public static MembersInjector<FromMaterials> create(
      Provider<FromMaterial> converterProvider) {
    return new FromMaterials_MembersInjector(converterProvider);
  }

  @Override
  public void injectMembers(FromMaterials instance) {
    // The provider is asked again on every call, so reinjecting can replace the converter.
    injectConverter(instance, converterProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.model.converter.json.to.FromMaterials.converter")
  public static void injectConverter(FromMaterials instance, FromMaterial converter) {
    instance.converter = converter;
  }
}

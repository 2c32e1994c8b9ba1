/*
 * Field injector that sets FromMaterial.formatter. FromMaterial_Factory calls its static setter,
 * and injectMembers serves instances created elsewhere.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FromMaterial_MembersInjector implements MembersInjector<FromMaterial> {
  private final Provider<Formatter> formatterProvider;

  public FromMaterial_MembersInjector(Provider<Formatter> formatterProvider) {
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<FromMaterial> create(Provider<Formatter> formatterProvider) {
    return new FromMaterial_MembersInjector(formatterProvider);
  }

  @Override
  public void injectMembers(FromMaterial instance) {
    // Each call takes a fresh value from the provider.
    injectFormatter(instance, formatterProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.model.converter.json.to.FromMaterial.formatter")
  public static void injectFormatter(FromMaterial instance, Formatter formatter) {
    instance.formatter = formatter;
  }
}

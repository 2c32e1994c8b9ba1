/*
 * Dagger factory for FromMaterial that builds it with its no-arg constructor and then
 * field-injects a Formatter.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromMaterial_Factory implements Factory<FromMaterial> {
  private final Provider<Formatter> formatterProvider;

  public FromMaterial_Factory(Provider<Formatter> formatterProvider) {
    this.formatterProvider = formatterProvider;
  }

  @Override
  public FromMaterial get() {
    // formatter is still unset when the FromMaterial constructor runs.
    FromMaterial instance = newInstance();
    FromMaterial_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  public static FromMaterial_Factory create(Provider<Formatter> formatterProvider) {
    return new FromMaterial_Factory(formatterProvider);
  }

  public static FromMaterial newInstance() {
    return new FromMaterial();
  }
}

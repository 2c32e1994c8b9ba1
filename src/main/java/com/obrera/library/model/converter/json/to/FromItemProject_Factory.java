/*
 * Dagger factory for FromItemProject, which sits at the top of this converter graph. It
 * field-injects a Formatter and a FromItemAutodetect, and FromItemAutodetect in turn needs the
 * item converters that depend on FromMaterials.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromItemProject_Factory implements Factory<FromItemProject> {
  private final Provider<Formatter> formatterProvider;

  private final Provider<FromItemAutodetect> converterProvider;

  public FromItemProject_Factory(Provider<Formatter> formatterProvider,
      Provider<FromItemAutodetect> converterProvider) {
    this.formatterProvider = formatterProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public FromItemProject get() {
    // Construction happens before either field is set, so FromItemProject's constructor cannot use
    // formatter or converter.
    FromItemProject instance = newInstance();
    FromItemProject_MembersInjector.injectFormatter(instance, formatterProvider.get());
    FromItemProject_MembersInjector.injectConverter(instance, converterProvider.get());
    return instance;
  }

  public static FromItemProject_Factory create(Provider<Formatter> formatterProvider,
      Provider<FromItemAutodetect> converterProvider) {
    return new FromItemProject_Factory(formatterProvider, converterProvider);
  }

  public static FromItemProject newInstance() {
    return new FromItemProject();
  }
}

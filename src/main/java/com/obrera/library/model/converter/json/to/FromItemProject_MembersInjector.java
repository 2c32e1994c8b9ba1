/*
 * Field injector for FromItemProject that assigns formatter and converter, the latter a
 * FromItemAutodetect. Its static setters are also used by FromItemProject_Factory.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FromItemProject_MembersInjector implements MembersInjector<FromItemProject> {
  private final Provider<Formatter> formatterProvider;

  private final Provider<FromItemAutodetect> converterProvider;

  public FromItemProject_MembersInjector(Provider<Formatter> formatterProvider,
      Provider<FromItemAutodetect> converterProvider) {
    this.formatterProvider = formatterProvider;
    this.converterProvider = converterProvider;
  }

  public static MembersInjector<FromItemProject> create(Provider<Formatter> formatterProvider,
      Provider<FromItemAutodetect> converterProvider) {
    return new FromItemProject_MembersInjector(formatterProvider, converterProvider);
  }

  @Override
  public void injectMembers(FromItemProject instance) {
    // Formatter is injected before converter; each provider is asked again on every injectMembers
    // call.
    injectFormatter(instance, formatterProvider.get());
    injectConverter(instance, converterProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.model.converter.json.to.FromItemProject.formatter")
  public static void injectFormatter(FromItemProject instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.model.converter.json.to.FromItemProject.converter")
  public static void injectConverter(FromItemProject instance, FromItemAutodetect converter) {
    // The converter field holds FromItemAutodetect, so converting a project's nested items goes
    // through whichever converter that class picks for each item.
    instance.converter = converter;
  }
}

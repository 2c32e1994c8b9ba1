/*
 * Field injector for FromItemNs that fills converter with a FromMaterials and builtInDataManager
 * with a BuiltInDataManager. FromItemNs_Factory uses the static setters here directly, and
 * injectMembers does the same work for an instance that already exists.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FromItemNs_MembersInjector implements MembersInjector<FromItemNs> {
  private final Provider<FromMaterials> converterProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public FromItemNs_MembersInjector(Provider<FromMaterials> converterProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.converterProvider = converterProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  public static MembersInjector<FromItemNs> create(Provider<FromMaterials> converterProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    return new FromItemNs_MembersInjector(converterProvider, builtInDataManagerProvider);
  }

  @Override
  public void injectMembers(FromItemNs instance) {
    // Fields are set in the same order the factory uses; each call asks its provider for a value
    // again.
    injectConverter(instance, converterProvider.get());
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.model.converter.json.to.FromItemNs.converter")
  public static void injectConverter(FromItemNs instance, FromMaterials converter) {
    // Direct field write, so FromItemNs.converter must be visible in this package.
    instance.converter = converter;
  }

  @InjectedFieldSignature("com.obrera.library.model.converter.json.to.FromItemNs.builtInDataManager")
  public static void injectBuiltInDataManager(FromItemNs instance,
      BuiltInDataManager builtInDataManager) {
    // Direct field write; the injected manager replaces whatever the field held before.
    instance.builtInDataManager = builtInDataManager;
  }
}

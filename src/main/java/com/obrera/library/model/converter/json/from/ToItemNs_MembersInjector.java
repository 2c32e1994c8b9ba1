/*
 * Injects `ToItemNs`'s three fields into an existing instance. `injectMembers` resolves each
 * provider and assigns the results through static setters, and `ToItemNs_Factory` also calls those
 * setters after construction. The fields are assigned directly, so they must remain reachable from
 * this package.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ToItemNs_MembersInjector implements MembersInjector<ToItemNs> {
  private final Provider<ToMaterials> converterMaterialsProvider;
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;
  private final Provider<ApplicationConfiguration> configurationProvider;

  public ToItemNs_MembersInjector(Provider<ToMaterials> converterMaterialsProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    this.converterMaterialsProvider = converterMaterialsProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public void injectMembers(ToItemNs instance) {
    injectConverterMaterials(instance, converterMaterialsProvider.get());
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
  }

  public static MembersInjector<ToItemNs> create(
      Provider<ToMaterials> converterMaterialsProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    return new ToItemNs_MembersInjector(converterMaterialsProvider, builtInDataManagerProvider, configurationProvider);
  }

  /**
   * Direct write to `ToItemNs.converterMaterials`; making that field private breaks this
   * assignment.
   */
  @InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemNs.converterMaterials")
  public static void injectConverterMaterials(ToItemNs instance,
      ToMaterials converterMaterials) {
    instance.converterMaterials = converterMaterials;
  }

  /**
   * Direct write to `ToItemNs.builtInDataManager`, with the same visibility rule.
   */
  @InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemNs.builtInDataManager")
  public static void injectBuiltInDataManager(ToItemNs instance,
      BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  /**
   * Direct write to `ToItemNs.configuration`, with the same visibility rule.
   */
  @InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemNs.configuration")
  public static void injectConfiguration(ToItemNs instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }
}

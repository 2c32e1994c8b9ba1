/*
 * Dagger members injector that assigns the two protected manager fields of an existing
 * ItemBuilder. It resolves a value from each provider on every injectMembers call. The static
 * inject methods are shared with ItemBuilder_Factory, so field assignment happens in only one
 * place.
 */
package com.obrera.library.model.item.builder;

import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ItemBuilder_MembersInjector implements MembersInjector<ItemBuilder> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public ItemBuilder_MembersInjector(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  /**
   * Fills both fields of an already constructed instance. Values obtained from the providers are
   * not cached here.
   */
  @Override
  public void injectMembers(ItemBuilder instance) {
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectLogRecordManager(instance, logRecordManagerProvider.get());
  }

  public static MembersInjector<ItemBuilder> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new ItemBuilder_MembersInjector(builtInDataManagerProvider, logRecordManagerProvider);
  }

  /**
   * Records the fully qualified field this method targets. The direct assignment below compiles
   * only because the field is protected and this class is in the same package.
   */
  @InjectedFieldSignature("com.obrera.library.model.item.builder.ItemBuilder.builtInDataManager")
  public static void injectBuiltInDataManager(
      ItemBuilder instance, BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.item.builder.ItemBuilder.logRecordManager")
  public static void injectLogRecordManager(
      ItemBuilder instance, LogRecordManager logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }
}

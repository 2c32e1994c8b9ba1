/*
 * Dagger factory for ItemBuilder. get() builds the object with the no-argument constructor and
 * then field-injects both managers through the static helpers of ItemBuilder_MembersInjector. It
 * pulls a value from each provider on every call.
 */
package com.obrera.library.model.item.builder;

import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemBuilder_Factory implements Factory<ItemBuilder> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public ItemBuilder_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  @Override
  public ItemBuilder get() {
    // Construction has to come before injection, and the instance is unusable until both fields
    // below have been assigned.
    ItemBuilder instance = newInstance();
    ItemBuilder_MembersInjector.injectBuiltInDataManager(
        instance, builtInDataManagerProvider.get());
    ItemBuilder_MembersInjector.injectLogRecordManager(
        instance, logRecordManagerProvider.get());
    return instance;
  }

  public static ItemBuilder_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    // Only stores the providers. Nothing is resolved until get() is called.
    return new ItemBuilder_Factory(builtInDataManagerProvider, logRecordManagerProvider);
  }

  /** Proxies {@link ItemBuilder#ItemBuilder()} */
  public static ItemBuilder newInstance() {
    return new ItemBuilder();
  }
}

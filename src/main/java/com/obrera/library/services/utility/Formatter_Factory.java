/*
 * Builds Formatter objects by field injection. get() creates an empty Formatter, sets its
 * LanguageManager resolved immediately, and sets its LogRecordManager wrapped lazily so that
 * manager is only obtained on first use. Each get() returns a new Formatter, while newInstance
 * alone gives one with neither field set.
 */
package com.obrera.library.services.utility;

import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.LogRecordManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class Formatter_Factory implements Factory<Formatter> {
  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public Formatter_Factory(
      Provider<LanguageManager> languageManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.languageManagerProvider = languageManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  @Override
  public Formatter get() {
    Formatter instance = newInstance();
    Formatter_MembersInjector.injectLanguageManager(instance, languageManagerProvider.get());
    Formatter_MembersInjector.injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    return instance;
  }

  public static Formatter_Factory create(
      Provider<LanguageManager> languageManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new Formatter_Factory(languageManagerProvider, logRecordManagerProvider);
  }

  public static Formatter newInstance() {
    return new Formatter();
  }
}

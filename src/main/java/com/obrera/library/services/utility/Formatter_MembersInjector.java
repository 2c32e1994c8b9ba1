/*
 * Fills the two injected fields of a Formatter from providers that are handed in at construction
 * and kept until injectMembers runs. injectMembers fetches a LanguageManager at once. It wraps the
 * LogRecordManager provider in DoubleCheck.lazy, so that provider is only called on the first get
 * and the result is then reused.
 */
package com.obrera.library.services.utility;

import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.LogRecordManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Formatter_MembersInjector implements MembersInjector<Formatter> {
  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public Formatter_MembersInjector(
      Provider<LanguageManager> languageManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.languageManagerProvider = languageManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  /**
   * Static factory that only forwards to the constructor; no provider is called here.
   */
  public static MembersInjector<Formatter> create(
      Provider<LanguageManager> languageManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new Formatter_MembersInjector(languageManagerProvider, logRecordManagerProvider);
  }

  @Override
  public void injectMembers(Formatter instance) {
    injectLanguageManager(instance, languageManagerProvider.get());
    // Only the wrapper is stored here, so creating the LogRecordManager is deferred until the
    // Formatter first asks for it.
    injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
  }

  /**
   * The static setters assign the Formatter fields directly, so those fields must stay visible to
   * this package and keep the names given in the annotations.
   */
  @InjectedFieldSignature("com.obrera.library.services.utility.Formatter.languageManager")
  public static void injectLanguageManager(Formatter instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  @InjectedFieldSignature("com.obrera.library.services.utility.Formatter.logRecordManager")
  public static void injectLogRecordManager(Formatter instance,
      Lazy<LogRecordManager> logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }
}

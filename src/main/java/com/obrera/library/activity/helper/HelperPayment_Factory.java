/*
 * Builds HelperPayment in two stages. newInstance calls the no-argument constructor, then get
 * fills seven fields through the static setters of HelperPayment_MembersInjector. Each dependency
 * is fetched eagerly from its provider, so the returned object holds real values, not Lazy
 * wrappers. Callers that use newInstance alone get an object whose seven dependencies this factory
 * has not set.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Unlike the constructor-injected factories in this package, this one relies on field setters, so
 * adding a dependency means adding both a provider here and a setter call in get.
 */
public final class HelperPayment_Factory implements Factory<HelperPayment> {
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  /**
   * Holds the PaymentManager provider; its value goes to the field that injectPaymentsManager
   * writes.
   */
  private final Provider<PaymentManager> paymentsManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  /**
   * Supplies the HelperProjectPersistence object written into the helper by the last setter call
   * in get.
   */
  private final Provider<HelperProjectPersistence> helperProjectPersistenceProvider;

  /**
   * Stores the seven providers without fetching any value.
   */
  public HelperPayment_Factory(Provider<ApplicationConfiguration> configurationProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<PaymentManager> paymentsManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider) {
    this.configurationProvider = configurationProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.paymentsManagerProvider = paymentsManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.helperProjectPersistenceProvider = helperProjectPersistenceProvider;
  }

  /**
   * The instance is returned only after all seven setters have run. If a provider throws partway
   * through, the half-filled object is dropped and never reaches the caller.
   */
  @Override
  public HelperPayment get() {
    // Right after this call the object has none of its dependencies from this factory; the setter
    // calls below must all run before it is usable.
    HelperPayment instance = newInstance();
    HelperPayment_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    HelperPayment_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
    HelperPayment_MembersInjector.injectPaymentsManager(instance, paymentsManagerProvider.get());
    HelperPayment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    HelperPayment_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    HelperPayment_MembersInjector.injectLogRecordManager(instance, logRecordManagerProvider.get());
    // The last setter runs after the other six, so the persistence helper is fetched only if every
    // earlier provider succeeded.
    HelperPayment_MembersInjector.injectHelperProjectPersistence(instance, helperProjectPersistenceProvider.get());
    return instance;
  }

  /**
   * Returns a new factory on every call; no shared holder is used here because the factory carries
   * providers.
   */
  public static HelperPayment_Factory create(Provider<ApplicationConfiguration> configurationProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<PaymentManager> paymentsManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider) {
    return new HelperPayment_Factory(configurationProvider, statisticsManagerProvider, paymentsManagerProvider, menuManagerProvider, dialogLauncherProvider, logRecordManagerProvider, helperProjectPersistenceProvider);
  }

  /**
   * Returns a bare HelperPayment, without any of the seven fields that get fills in.
   */
  public static HelperPayment newInstance() {
    return new HelperPayment();
  }
}

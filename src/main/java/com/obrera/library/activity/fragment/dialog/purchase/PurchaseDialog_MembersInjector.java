/*
 * Fills the injected fields of a PurchaseDialog that already exists. Fourteen providers are kept
 * from construction, and injectMembers passes each one's value to a static setter that writes one
 * field directly. For three fields it stores a DoubleCheck.lazy wrapper around the provider
 * instead of a value, so nothing is built for them during injection. The first get() on such a
 * wrapper builds the value, and later calls return that same object. The setters can also be
 * called alone to set one field.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sets PurchaseDialog's fields on an existing instance. StatisticsManager, AdsManager and
 * UnlockedItemManager are set as Lazy and made on first use.
 */
public final class PurchaseDialog_MembersInjector implements MembersInjector<PurchaseDialog> {
  /**
   * Providers are held rather than values, so every injectMembers call asks for its values again.
   */
  private final Provider<UserManager> userManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<ItemManager> itemManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<HelperPayment> helperPaymentProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<Formatter> formatterProvider;

  /**
   * These three providers are only reached through the Lazy wrappers that injectMembers makes.
   */
  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<UnlockedItemManager> unlockedItemManagerProvider;

  private final Provider<PurchaseDialogStatistics> statisticsProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Only stores the providers; none of them is asked for a value here.
   */
  public PurchaseDialog_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<ItemManager> itemManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<HelperPayment> helperPaymentProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<PurchaseDialogStatistics> statisticsProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.configurationProvider = configurationProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.itemManagerProvider = itemManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.helperPaymentProvider = helperPaymentProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.formatterProvider = formatterProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.unlockedItemManagerProvider = unlockedItemManagerProvider;
    this.statisticsProvider = statisticsProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Does the same as the constructor, returned as the MembersInjector interface.
   */
  public static MembersInjector<PurchaseDialog> create(Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<ItemManager> itemManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<HelperPayment> helperPaymentProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<PurchaseDialogStatistics> statisticsProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new PurchaseDialog_MembersInjector(userManagerProvider, configurationProvider, paymentManagerProvider, itemManagerProvider, installationManagerProvider, helperPaymentProvider, dialogLauncherProvider, menuManagerProvider, formatterProvider, statisticsManagerProvider, adsManagerProvider, unlockedItemManagerProvider, statisticsProvider, messageManagerProvider);
  }

  /**
   * Sets every field in declaration order on each call. If a provider's get() throws, the fields
   * after it keep their earlier values.
   */
  @Override
  public void injectMembers(PurchaseDialog instance) {
    injectUserManager(instance, userManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectPaymentManager(instance, paymentManagerProvider.get());
    injectItemManager(instance, itemManagerProvider.get());
    injectInstallationManager(instance, installationManagerProvider.get());
    injectHelperPayment(instance, helperPaymentProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    // DoubleCheck.lazy gives a Lazy that calls the provider's get() at most once, under a lock,
    // and caches the result. A new wrapper is made on each injectMembers call, so two dialogs
    // share a value only if the provider itself returns a shared object.
    injectStatisticsManager(instance, DoubleCheck.lazy(statisticsManagerProvider));
    injectAdsManager(instance, DoubleCheck.lazy(adsManagerProvider));
    injectUnlockedItemManager(instance, DoubleCheck.lazy(unlockedItemManagerProvider));
    // Unlike the three lines above, this is an eager get(), so the statistics object exists as
    // soon as injection ends.
    injectStatistics(instance, statisticsProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * The annotation names, as package, class and field, the one field this setter writes.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.userManager")
  public static void injectUserManager(PurchaseDialog instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.configuration")
  public static void injectConfiguration(PurchaseDialog instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.paymentManager")
  public static void injectPaymentManager(PurchaseDialog instance, PaymentManager paymentManager) {
    instance.paymentManager = paymentManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.itemManager")
  public static void injectItemManager(PurchaseDialog instance, ItemManager itemManager) {
    instance.itemManager = itemManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.installationManager")
  public static void injectInstallationManager(PurchaseDialog instance, InstallationManager installationManager) {
    instance.installationManager = installationManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.helperPayment")
  public static void injectHelperPayment(PurchaseDialog instance, HelperPayment helperPayment) {
    instance.helperPayment = helperPayment;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.dialogLauncher")
  public static void injectDialogLauncher(PurchaseDialog instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.menuManager")
  public static void injectMenuManager(PurchaseDialog instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.formatter")
  public static void injectFormatter(PurchaseDialog instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  /**
   * Takes the Lazy itself rather than a value, so a caller may pass any Lazy, and the manager is
   * built only when the dialog first calls get().
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.statisticsManager")
  public static void injectStatisticsManager(PurchaseDialog instance, Lazy<StatisticsManager> statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.adsManager")
  public static void injectAdsManager(PurchaseDialog instance, Lazy<AdsManager> adsManager) {
    instance.adsManager = adsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.unlockedItemManager")
  public static void injectUnlockedItemManager(PurchaseDialog instance, Lazy<UnlockedItemManager> unlockedItemManager) {
    instance.unlockedItemManager = unlockedItemManager;
  }

  /**
   * A plain assignment, like every setter here. Calling it again replaces the earlier object.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.statistics")
  public static void injectStatistics(PurchaseDialog instance, PurchaseDialogStatistics statistics) {
    instance.statistics = statistics;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.messageManager")
  public static void injectMessageManager(PurchaseDialog instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

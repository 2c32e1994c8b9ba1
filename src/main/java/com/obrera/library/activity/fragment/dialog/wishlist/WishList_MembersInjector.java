/*
 * Fills the six dependency fields of a WishList with Dagger. The constructor stores one Provider
 * per field, and injectMembers calls get on each provider and writes the result into the matching
 * field of the instance. Each static inject method sets one field and can be called alone, and its
 * InjectedFieldSignature annotation names the field it writes. Because the fields are assigned
 * directly, WishList must keep them visible from this package.
 */
package com.obrera.library.activity.fragment.dialog.wishlist;

import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class WishList_MembersInjector implements MembersInjector<WishList> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ItemManager> itemManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<HelperExportToFile> helperExportToFileProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Providers are only stored here, and none is asked for a value until injectMembers runs.
   */
  public WishList_MembersInjector(Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ItemManager> itemManagerProvider, Provider<Formatter> formatterProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<ApplicationConfiguration> configurationProvider, Provider<MessageManager> messageManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.itemManagerProvider = itemManagerProvider;
    this.formatterProvider = formatterProvider;
    this.helperExportToFileProvider = helperExportToFileProvider;
    this.configurationProvider = configurationProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Static factory with the same arguments, in the same order, and the same effect as the
   * constructor.
   */
  public static MembersInjector<WishList> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ItemManager> itemManagerProvider, Provider<Formatter> formatterProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new WishList_MembersInjector(builtInDataManagerProvider, itemManagerProvider,
        formatterProvider, helperExportToFileProvider, configurationProvider,
        messageManagerProvider);
  }

  /**
   * Each call invokes get on all six providers in the order below, so whether a field receives a
   * fresh or a shared object depends on the scope of that binding. If any get throws, the fields
   * after it are not assigned by this call.
   */
  @Override
  public void injectMembers(WishList instance) {
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectItemManager(instance, itemManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectHelperExportToFile(instance, helperExportToFileProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * Writes the field directly, with no null check or copy, so whatever the provider returned is
   * stored as it is.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.wishlist.WishList.builtInDataManager")
  public static void injectBuiltInDataManager(WishList instance,
      BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.wishlist.WishList.itemManager")
  public static void injectItemManager(WishList instance, ItemManager itemManager) {
    instance.itemManager = itemManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.wishlist.WishList.formatter")
  public static void injectFormatter(WishList instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.wishlist.WishList.helperExportToFile")
  public static void injectHelperExportToFile(WishList instance,
      HelperExportToFile helperExportToFile) {
    instance.helperExportToFile = helperExportToFile;
  }

  /**
   * Sets the configuration field, which is the fifth assignment made by injectMembers.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.wishlist.WishList.configuration")
  public static void injectConfiguration(WishList instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  /**
   * Last assignment made by injectMembers, so it runs only after the five earlier gets have
   * succeeded.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.wishlist.WishList.messageManager")
  public static void injectMessageManager(WishList instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

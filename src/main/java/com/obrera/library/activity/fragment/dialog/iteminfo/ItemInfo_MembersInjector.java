/*
 * Dagger members injector for ItemInfo. It holds three providers, and injectMembers takes one
 * instance from each and writes it into the matching ItemInfo field through the static inject
 * methods. The static methods also let other code set a single field directly without building the
 * injector.
 */
package com.obrera.library.activity.fragment.dialog.iteminfo;

import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class ItemInfo_MembersInjector implements MembersInjector<ItemInfo> {
  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<ItemManager> itemManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public ItemInfo_MembersInjector(Provider<ImageManager> imageManagerProvider,
      Provider<ItemManager> itemManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.imageManagerProvider = imageManagerProvider;
    this.itemManagerProvider = itemManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  // Factory used by the dependency graph; it only wraps the providers, and nothing is fetched
  // until injectMembers runs.
  public static MembersInjector<ItemInfo> create(Provider<ImageManager> imageManagerProvider,
      Provider<ItemManager> itemManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    return new ItemInfo_MembersInjector(imageManagerProvider, itemManagerProvider, builtInDataManagerProvider);
  }

  @Override
  public void injectMembers(ItemInfo instance) {
    // Each call obtains a fresh get() from its provider, in the order image manager, item manager,
    // built-in data manager. Whether this returns a shared instance depends on how the provider is
    // scoped.
    injectImageManager(instance, imageManagerProvider.get());
    injectItemManager(instance, itemManagerProvider.get());
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
  }

  // The annotation records the fully qualified target field, which must stay in step with the
  // field name in ItemInfo.
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo.imageManager")
  public static void injectImageManager(ItemInfo instance, ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo.itemManager")
  public static void injectItemManager(ItemInfo instance, ItemManager itemManager) {
    instance.itemManager = itemManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo.builtInDataManager")
  public static void injectBuiltInDataManager(ItemInfo instance,
      BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }
}

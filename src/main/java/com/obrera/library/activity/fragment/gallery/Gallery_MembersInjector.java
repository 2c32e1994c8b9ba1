/*
 * Fills the dependency fields of an existing Gallery instance with values taken from ten Dagger
 * providers. The providers are handed in once, through the constructor or the static create
 * method, and kept in final fields. injectMembers then calls get on each provider and passes the
 * result to a matching static inject method, which assigns one field of the instance. The static
 * inject methods can also be called on their own to set a single field without any provider. The
 * class never creates a Gallery, and the providers are its only state.
 */
package com.obrera.library.activity.fragment.gallery;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Gallery_MembersInjector implements MembersInjector<Gallery> {
  /**
   * Feeds Gallery.manager. The field is named after its role rather than its GalleryRecordManager
   * type, so the matching setter is injectManager.
   */
  private final Provider<GalleryRecordManager> managerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ApplicationConfiguration> applicationConfigurationProvider;

  /**
   * The sort and category menu listeners are injected the same way as the managers. Each
   * injectMembers call asks these providers for a listener, so whether several Gallery instances
   * share one listener depends on how the provider is bound.
   */
  private final Provider<MenuItemListenerGallerySort> menuItemListenerGallerySortProvider;

  private final Provider<MenuItemListenerGalleryCategory> menuItemListenerGalleryCategoryProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Stores the ten providers exactly as given, without null checks. get is not called here, so no
   * dependency is resolved until injectMembers runs.
   */
  public Gallery_MembersInjector(Provider<GalleryRecordManager> managerProvider,
      Provider<ImageManager> imageManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<MenuItemListenerGallerySort> menuItemListenerGallerySortProvider,
      Provider<MenuItemListenerGalleryCategory> menuItemListenerGalleryCategoryProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.managerProvider = managerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
    this.menuItemListenerGallerySortProvider = menuItemListenerGallerySortProvider;
    this.menuItemListenerGalleryCategoryProvider = menuItemListenerGalleryCategoryProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Only forwards to the constructor, in the same parameter order. Keeping the two orders
   * identical is what makes each provider end up in the right field.
   */
  public static MembersInjector<Gallery> create(Provider<GalleryRecordManager> managerProvider,
      Provider<ImageManager> imageManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<MenuItemListenerGallerySort> menuItemListenerGallerySortProvider,
      Provider<MenuItemListenerGalleryCategory> menuItemListenerGalleryCategoryProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new Gallery_MembersInjector(managerProvider, imageManagerProvider, menuManagerProvider, builtInDataManagerProvider, userManagerProvider, applicationConfigurationProvider, menuItemListenerGallerySortProvider, menuItemListenerGalleryCategoryProvider, statisticsManagerProvider, messageManagerProvider);
  }

  /**
   * Assigns the field directly, so Gallery.applicationConfiguration must be visible from this
   * package and cannot be private. The annotation records the exact field that is written. No
   * argument is checked, so a null value is stored as null; the same holds for every inject method
   * below.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.applicationConfiguration")
  public static void injectApplicationConfiguration(Gallery instance,
      ApplicationConfiguration applicationConfiguration) {
    instance.applicationConfiguration = applicationConfiguration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.builtInDataManager")
  public static void injectBuiltInDataManager(Gallery instance,
      BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.imageManager")
  public static void injectImageManager(Gallery instance, ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.manager")
  public static void injectManager(Gallery instance, GalleryRecordManager manager) {
    instance.manager = manager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.menuItemListenerGalleryCategory")
  public static void injectMenuItemListenerGalleryCategory(Gallery instance,
      MenuItemListenerGalleryCategory menuItemListenerGalleryCategory) {
    instance.menuItemListenerGalleryCategory = menuItemListenerGalleryCategory;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.menuItemListenerGallerySort")
  public static void injectMenuItemListenerGallerySort(Gallery instance,
      MenuItemListenerGallerySort menuItemListenerGallerySort) {
    instance.menuItemListenerGallerySort = menuItemListenerGallerySort;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.menuManager")
  public static void injectMenuManager(Gallery instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.messageManager")
  public static void injectMessageManager(Gallery instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.statisticsManager")
  public static void injectStatisticsManager(Gallery instance,
      StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.userManager")
  public static void injectUserManager(Gallery instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  /**
   * Resolves and assigns the fields in a fixed order, calling get on each provider once per call.
   * If a provider throws, the fields before it are already set and the rest keep their old values.
   * Calling this again on the same instance overwrites every field with fresh provider results.
   */
  @Override
  public void injectMembers(Gallery instance) {
    injectManager(instance, managerProvider.get());
    injectImageManager(instance, imageManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectApplicationConfiguration(instance, applicationConfigurationProvider.get());
    injectMenuItemListenerGallerySort(instance, menuItemListenerGallerySortProvider.get());
    injectMenuItemListenerGalleryCategory(instance, menuItemListenerGalleryCategoryProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }
}

/*
 * Fills the five dependency fields of a Settings instance from Dagger providers. The constructor,
 * or the static create method, stores one Provider for each dependency. injectMembers then asks
 * each provider for a value with get() and passes it to the matching static setter, which assigns
 * the field directly. The setters are public and static, so other code can set a single field
 * without building the whole injector.
 */
package com.obrera.library.activity.fragment.settings;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Settings_MembersInjector implements MembersInjector<Settings> {
  /**
   * Providers are kept rather than values, so every injectMembers call asks again. Whether that
   * returns a shared object or a new one depends on how the provider was bound, not on this class.
   */
  private final Provider<UserManager> userManagerProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public Settings_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.configurationProvider = configurationProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<Settings> create(Provider<UserManager> userManagerProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new Settings_MembersInjector(userManagerProvider, adsManagerProvider, configurationProvider, managedFileManagerProvider, messageManagerProvider);
  }

  /**
   * Fields are set in the order they are declared. Each get() runs just before its setter, so if a
   * provider throws, the earlier fields are already assigned and the later ones stay unset.
   */
  @Override
  public void injectMembers(Settings instance) {
    injectUserManager(instance, userManagerProvider.get());
    injectAdsManager(instance, adsManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectManagedFileManager(instance, managedFileManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * The annotation names the target field by its fully qualified name. The direct assignment below
   * only compiles if that field is visible from this package, so it cannot be private.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.settings.Settings.userManager")
  public static void injectUserManager(Settings instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.settings.Settings.adsManager")
  public static void injectAdsManager(Settings instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.settings.Settings.configuration")
  public static void injectConfiguration(Settings instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.settings.Settings.managedFileManager")
  public static void injectManagedFileManager(Settings instance,
      ManagedFileManager managedFileManager) {
    instance.managedFileManager = managedFileManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.settings.Settings.messageManager")
  public static void injectMessageManager(Settings instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

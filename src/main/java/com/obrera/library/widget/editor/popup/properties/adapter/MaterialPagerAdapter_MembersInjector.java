/*
 * Fills the four injected fields of an existing MaterialPagerAdapter from Dagger providers. The
 * create factory and the constructor only store the providers. Each injectMembers call pulls one
 * value from every provider, in the order formatter, built-in data manager, user manager, message
 * manager. It hands each value to a static setter that assigns the field directly. The setters are
 * public and static, so one field can also be set alone without building an injector.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MaterialPagerAdapter_MembersInjector implements MembersInjector<MaterialPagerAdapter> {
  /**
   * Providers are kept instead of values, so every injectMembers call asks each provider again;
   * whether that yields a shared or a new object depends on how the provider is scoped.
   */
  private final Provider<Formatter> formatterProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public MaterialPagerAdapter_MembersInjector(Provider<Formatter> formatterProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<MessageManager> messageManagerProvider) {
    this.formatterProvider = formatterProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<MaterialPagerAdapter> create(Provider<Formatter> formatterProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<MessageManager> messageManagerProvider) {
    return new MaterialPagerAdapter_MembersInjector(formatterProvider, builtInDataManagerProvider, userManagerProvider, messageManagerProvider);
  }

  /**
   * Runs the four setters in a fixed order; a provider that throws stops injection and leaves the
   * later fields unset.
   */
  @Override
  public void injectMembers(MaterialPagerAdapter instance) {
    injectFormatter(instance, formatterProvider.get());
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * The annotation names the exact field this setter writes, which lets Dagger tooling link the
   * setter to the field.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter.formatter")
  public static void injectFormatter(MaterialPagerAdapter instance, Formatter formatter) {
    // The direct assignment only compiles because the target field is not private and this class
    // shares its package.
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter.builtInDataManager")
  public static void injectBuiltInDataManager(MaterialPagerAdapter instance,
      BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter.userManager")
  public static void injectUserManager(MaterialPagerAdapter instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter.messageManager")
  public static void injectMessageManager(MaterialPagerAdapter instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

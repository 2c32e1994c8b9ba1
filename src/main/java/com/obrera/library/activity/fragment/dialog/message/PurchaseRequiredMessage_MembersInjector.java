/*
 * Dagger members injector for PurchaseRequiredMessage. It keeps a single MenuManager provider, and
 * injectMembers writes one value from it into the instance's menuManager field through the static
 * injectMenuManager method. That static method can also set the field directly without creating an
 * injector.
 */
package com.obrera.library.activity.fragment.dialog.message;

import com.obrera.library.model.manager.MenuManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class PurchaseRequiredMessage_MembersInjector implements MembersInjector<PurchaseRequiredMessage> {
  private final Provider<MenuManager> menuManagerProvider;

  public PurchaseRequiredMessage_MembersInjector(Provider<MenuManager> menuManagerProvider) {
    this.menuManagerProvider = menuManagerProvider;
  }

  public static MembersInjector<PurchaseRequiredMessage> create(
      Provider<MenuManager> menuManagerProvider) {
    return new PurchaseRequiredMessage_MembersInjector(menuManagerProvider);
  }

  @Override
  public void injectMembers(PurchaseRequiredMessage instance) {
    // Calls get() on the provider each time an instance is injected.
    injectMenuManager(instance, menuManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.message.PurchaseRequiredMessage.menuManager")
  public static void injectMenuManager(PurchaseRequiredMessage instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }
}

/*
 * Sets the injected item manager on an ItemSelectChooserPopupView. The provider given at
 * construction is queried on each injectMembers call. The static injectManager writes the value
 * straight into the protected field, which it can reach because it is in the same package.
 */
package com.obrera.library.widget.editor.popup.itemselect;

import com.obrera.library.model.manager.ItemManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ItemSelectChooserPopupView_MembersInjector implements MembersInjector<ItemSelectChooserPopupView> {
  private final Provider<ItemManager> managerProvider;

  public ItemSelectChooserPopupView_MembersInjector(Provider<ItemManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<ItemSelectChooserPopupView> create(
      Provider<ItemManager> managerProvider) {
    return new ItemSelectChooserPopupView_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(ItemSelectChooserPopupView instance) {
    injectManager(instance, managerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.itemselect.ItemSelectChooserPopupView.manager")
  public static void injectManager(ItemSelectChooserPopupView instance, ItemManager manager) {
    instance.manager = manager;
  }
}

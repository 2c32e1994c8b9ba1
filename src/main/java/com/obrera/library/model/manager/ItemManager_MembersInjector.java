/*
 * Writes the userManager field of an ItemManager that already exists. The factory calls the static
 * setter directly with a value it fetched, while injectMembers fetches a new value from the stored
 * provider on every call.
 */
package com.obrera.library.model.manager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ItemManager_MembersInjector implements MembersInjector<ItemManager> {
  private final Provider<UserManager> userManagerProvider;

  public ItemManager_MembersInjector(Provider<UserManager> userManagerProvider) {
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<ItemManager> create(Provider<UserManager> userManagerProvider) {
    return new ItemManager_MembersInjector(userManagerProvider);
  }

  @Override
  public void injectMembers(ItemManager instance) {
    injectUserManager(instance, userManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.ItemManager.userManager")
  public static void injectUserManager(ItemManager instance, UserManager userManager) {
    // A direct field write like this only compiles if the field is not private and is visible from
    // this package.
    instance.userManager = userManager;
  }
}

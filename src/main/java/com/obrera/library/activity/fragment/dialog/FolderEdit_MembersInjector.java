/*
 * Dagger members injector that fills FolderEdit's folderManager and userManager fields.
 * injectMembers resolves both providers on each call and passes the values to the static setters.
 * The setters assign the fields directly, so the fields must be visible from this package.
 */
package com.obrera.library.activity.fragment.dialog;

import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FolderEdit_MembersInjector implements MembersInjector<FolderEdit> {
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public FolderEdit_MembersInjector(Provider<FolderManager> folderManagerProvider,
      Provider<UserManager> userManagerProvider) {
    this.folderManagerProvider = folderManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<FolderEdit> create(
      Provider<FolderManager> folderManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new FolderEdit_MembersInjector(folderManagerProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(FolderEdit instance) {
    // Both managers are fetched eagerly, in this order, at injection time.
    injectFolderManager(instance, folderManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderEdit.folderManager")
  public static void injectFolderManager(FolderEdit instance, FolderManager folderManager) {
    instance.folderManager = folderManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderEdit.userManager")
  public static void injectUserManager(FolderEdit instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}

/*
 * Sets the dialogLauncher field of a FloorsPopupView for Dagger. injectMembers takes one value
 * from the stored provider on each call and passes it to the static injectDialogLauncher, which
 * writes the field directly, so the field must be visible from this package.
 */
package com.obrera.library.widget.editor.popup.floors;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FloorsPopupView_MembersInjector implements MembersInjector<FloorsPopupView> {
  private final Provider<DialogLauncher> dialogLauncherProvider;

  public FloorsPopupView_MembersInjector(Provider<DialogLauncher> dialogLauncherProvider) {
    this.dialogLauncherProvider = dialogLauncherProvider;
  }

  public static MembersInjector<FloorsPopupView> create(
      Provider<DialogLauncher> dialogLauncherProvider) {
    return new FloorsPopupView_MembersInjector(dialogLauncherProvider);
  }

  @Override
  public void injectMembers(FloorsPopupView instance) {
    injectDialogLauncher(instance, dialogLauncherProvider.get());
  }

  /**
   * The annotation names the exact field this method writes.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.floors.FloorsPopupView.dialogLauncher")
  public static void injectDialogLauncher(FloorsPopupView instance,
      DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }
}

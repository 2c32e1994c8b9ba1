/*
 * Sets the factoryApplication field of an existing Editor3DController to a provider of
 * Editor3DApplication. injectMembers and the static helper both use the same single assignment.
 * The controller's factory calls the static helper right after construction.
 */
package com.obrera.library.widget.editor.editor3d;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Editor3DController_MembersInjector implements MembersInjector<Editor3DController> {
  private final Provider<Editor3DApplication> factoryApplicationProvider;

  public Editor3DController_MembersInjector(
      Provider<Editor3DApplication> factoryApplicationProvider) {
    this.factoryApplicationProvider = factoryApplicationProvider;
  }

  public static MembersInjector<Editor3DController> create(
      Provider<Editor3DApplication> factoryApplicationProvider) {
    return new Editor3DController_MembersInjector(factoryApplicationProvider);
  }

  @Override
  public void injectMembers(Editor3DController instance) {
    injectFactoryApplication(instance, factoryApplicationProvider);
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3d.Editor3DController.factoryApplication")
  public static void injectFactoryApplication(Editor3DController instance,
      Provider<Editor3DApplication> factoryApplication) {
    // This is a plain field write with no null check, so a null provider is stored as it is.
    instance.factoryApplication = factoryApplication;
  }
}

/*
 * Builds an Editor3DController in two steps: it calls the no-argument constructor, then sets the
 * factoryApplication field through the members injector.
 */
package com.obrera.library.widget.editor.editor3d;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Editor3DController_Factory implements Factory<Editor3DController> {
  private final Provider<Editor3DApplication> factoryApplicationProvider;

  public Editor3DController_Factory(
      Provider<Editor3DApplication> factoryApplicationProvider) {
    this.factoryApplicationProvider = factoryApplicationProvider;
  }

  @Override
  public Editor3DController get() {
    Editor3DController instance = newInstance();
    // The provider itself is stored, not a value taken from it, so the controller gets an
    // application only when it later calls get.
    Editor3DController_MembersInjector.injectFactoryApplication(instance, factoryApplicationProvider);
    return instance;
  }

  public static Editor3DController_Factory create(
      Provider<Editor3DApplication> factoryApplicationProvider) {
    return new Editor3DController_Factory(factoryApplicationProvider);
  }

  public static Editor3DController newInstance() {
    return new Editor3DController();
  }
}

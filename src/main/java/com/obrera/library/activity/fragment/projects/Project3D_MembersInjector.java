/*
 * Injects an Editor3DController into the controller field of a Project3D. injectMembers resolves
 * the single provider on each call and passes the result to injectController, which can also be
 * called on its own to set the field.
 */
package com.obrera.library.activity.fragment.projects;

import com.obrera.library.widget.editor.editor3d.Editor3DController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Project3D_MembersInjector implements MembersInjector<Project3D> {
  private final Provider<Editor3DController> controllerProvider;

  public Project3D_MembersInjector(Provider<Editor3DController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  @Override
  public void injectMembers(Project3D instance) {
    // Calling injectMembers again on the same Project3D resolves the provider anew and overwrites
    // the existing controller.
    injectController(instance, controllerProvider.get());
  }

  public static MembersInjector<Project3D> create(
      Provider<Editor3DController> controllerProvider) {
    return new Project3D_MembersInjector(controllerProvider);
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Project3D.controller")
  public static void injectController(Project3D instance, Editor3DController controller) {
    instance.controller = controller;
  }
}

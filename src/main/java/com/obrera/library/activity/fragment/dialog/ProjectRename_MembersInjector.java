/*
 * Dagger members injector that assigns a ProjectManager and a UserManager to ProjectRename's
 * fields. injectMembers resolves both providers on each call, and the static setters write the
 * fields directly.
 */
package com.obrera.library.activity.fragment.dialog;

import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ProjectRename_MembersInjector implements MembersInjector<ProjectRename> {
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public ProjectRename_MembersInjector(Provider<ProjectManager> projectManagerProvider,
      Provider<UserManager> userManagerProvider) {
    this.projectManagerProvider = projectManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<ProjectRename> create(
      Provider<ProjectManager> projectManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new ProjectRename_MembersInjector(projectManagerProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(ProjectRename instance) {
    // Both dependencies are fetched eagerly, so ProjectRename has them as soon as injection
    // returns.
    injectProjectManager(instance, projectManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.ProjectRename.projectManager")
  public static void injectProjectManager(ProjectRename instance,
      ProjectManager projectManager) {
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.ProjectRename.userManager")
  public static void injectUserManager(ProjectRename instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}

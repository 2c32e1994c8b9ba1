/*
 * Dagger members injector for ProjectConflict: injectMembers resolves four providers in turn and
 * assigns the project manager, persistence helper, formatter and user manager to the instance's
 * fields. Every value is fetched eagerly, so a failure while building any dependency shows up
 * during injection rather than on first use. The static setters write the fields directly and can
 * also be called on their own to set a single field.
 */
package com.obrera.library.activity.fragment.dialog;

import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ProjectConflict_MembersInjector implements MembersInjector<ProjectConflict> {
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<HelperProjectPersistence> helperProjectPersistenceProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<UserManager> userManagerProvider;

  public ProjectConflict_MembersInjector(
      Provider<ProjectManager> projectManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider,
      Provider<Formatter> formatterProvider,
      Provider<UserManager> userManagerProvider) {
    this.projectManagerProvider = projectManagerProvider;
    this.helperProjectPersistenceProvider = helperProjectPersistenceProvider;
    this.formatterProvider = formatterProvider;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<ProjectConflict> create(
      Provider<ProjectManager> projectManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider,
      Provider<Formatter> formatterProvider,
      Provider<UserManager> userManagerProvider) {
    return new ProjectConflict_MembersInjector(projectManagerProvider, helperProjectPersistenceProvider, formatterProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(ProjectConflict instance) {
    // A fresh get is made on every injection, so injecting again replaces the fields with whatever
    // the providers return at that time.
    injectProjectManager(instance, projectManagerProvider.get());
    injectHelperProjectPersistence(instance, helperProjectPersistenceProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.ProjectConflict.projectManager")
  public static void injectProjectManager(ProjectConflict instance,
      ProjectManager projectManager) {
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.ProjectConflict.helperProjectPersistence")
  public static void injectHelperProjectPersistence(ProjectConflict instance,
      HelperProjectPersistence helperProjectPersistence) {
    // Writes the field directly, so the field must not be private.
    instance.helperProjectPersistence = helperProjectPersistence;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.ProjectConflict.formatter")
  public static void injectFormatter(ProjectConflict instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.ProjectConflict.userManager")
  public static void injectUserManager(ProjectConflict instance,
      UserManager userManager) {
    instance.userManager = userManager;
  }
}

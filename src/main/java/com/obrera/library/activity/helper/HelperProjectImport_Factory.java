/*
 * Creates HelperProjectImport objects through constructor injection: get resolves all four
 * providers and passes the values to newInstance, which calls the four-argument constructor.
 * Unlike the other factories here, no field injection follows construction, so every dependency is
 * handed over at construction time and each get returns a new object.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"CheckReturnValue", "WeakerAccess"})
public final class HelperProjectImport_Factory implements Factory<HelperProjectImport> {
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<HelperPermissions> helperPermissionsProvider;

  public HelperProjectImport_Factory(Provider<ProjectManager> projectManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<Formatter> formatterProvider,
      Provider<HelperPermissions> helperPermissionsProvider) {
    this.projectManagerProvider = projectManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.formatterProvider = formatterProvider;
    this.helperPermissionsProvider = helperPermissionsProvider;
  }

  @Override
  public HelperProjectImport get() {
    // Providers are resolved left to right, in constructor argument order, before the constructor
    // runs; if any get throws, no HelperProjectImport is created.
    return newInstance(projectManagerProvider.get(), userManagerProvider.get(), formatterProvider.get(), helperPermissionsProvider.get());
  }

  // Wraps the four providers without calling them; nothing is resolved until get.
  public static HelperProjectImport_Factory create(
      Provider<ProjectManager> projectManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider, Provider<HelperPermissions> helperPermissionsProvider) {
    return new HelperProjectImport_Factory(projectManagerProvider, userManagerProvider, formatterProvider, helperPermissionsProvider);
  }

  // Can be called with ready-made values, bypassing the providers entirely; it passes its
  // arguments on to the constructor without checking them.
  public static HelperProjectImport newInstance(ProjectManager projectManager,
      UserManager userManager, Formatter formatter, HelperPermissions helperPermissions) {
    return new HelperProjectImport(projectManager, userManager, formatter, helperPermissions);
  }
}

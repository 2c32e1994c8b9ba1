/*
 * Assigns the `provider` field of `ProjectResourcesProvider`. `injectMembers` does this for an
 * instance built elsewhere, and the static `injectProvider` is also called by
 * `ProjectResourcesProvider_Factory` after construction. The assignment compiles only while that
 * field is visible within this package.
 */
package com.obrera.library.widget.editor.projectresources;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ProjectResourcesProvider_MembersInjector implements MembersInjector<ProjectResourcesProvider> {
  private final Provider<ProjectResources> resourcesProvider;

  public ProjectResourcesProvider_MembersInjector(Provider<ProjectResources> resourcesProvider) {
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public void injectMembers(ProjectResourcesProvider instance) {
    injectProvider(instance, resourcesProvider);
  }

  public static MembersInjector<ProjectResourcesProvider> create(
      Provider<ProjectResources> resourcesProvider) {
    return new ProjectResourcesProvider_MembersInjector(resourcesProvider);
  }

  /**
   * Stores the provider object unresolved. It replaces any value already in the field.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.projectresources.ProjectResourcesProvider.provider")
  public static void injectProvider(ProjectResourcesProvider instance,
      Provider<ProjectResources> provider) {
    instance.provider = provider;
  }
}

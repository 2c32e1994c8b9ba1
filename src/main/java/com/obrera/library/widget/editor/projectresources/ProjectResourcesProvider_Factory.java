/*
 * Builds `ProjectResourcesProvider` for Dagger by calling its no-argument constructor and then
 * assigning its `provider` field. The field receives the `Provider<ProjectResources>` itself
 * rather than a resolved `ProjectResources`, so `get` does not call the provider.
 */
package com.obrera.library.widget.editor.projectresources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectResourcesProvider_Factory implements Factory<ProjectResourcesProvider> {
  private final Provider<ProjectResources> resourcesProvider;

  public ProjectResourcesProvider_Factory(Provider<ProjectResources> resourcesProvider) {
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public ProjectResourcesProvider get() {
    ProjectResourcesProvider instance = newInstance();
    // Injection happens right after construction, so the constructor runs before `provider` is
    // set.
    ProjectResourcesProvider_MembersInjector.injectProvider(instance, resourcesProvider);
    return instance;
  }

  public static ProjectResourcesProvider_Factory create(Provider<ProjectResources> resourcesProvider) {
    return new ProjectResourcesProvider_Factory(resourcesProvider);
  }

  public static ProjectResourcesProvider newInstance() {
    return new ProjectResourcesProvider();
  }
}

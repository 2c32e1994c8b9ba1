/*
 * Dagger factory for RenderCycles. It holds one Provider per constructor dependency and asks each
 * for its value only when get() runs, then passes the five values on in constructor order. create
 * builds the factory from the providers, and newInstance is the plain constructor call for when
 * the dependencies are already at hand.
 */
package com.obrera.library.services.renderrealistic;

import com.obrera.library.model.converter.xml.cycles.ToCyclesProject;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new RenderCycles on every get(); the component scopes it.
 */
public final class RenderCycles_Factory implements Factory<RenderCycles> {
  private final Provider<ToCyclesProject> converterProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<TextureManager> textureManagerProvider;

  /**
   * The constructor only stores the providers and asks none of them for a value, so building the
   * factory creates no managers yet.
   */
  public RenderCycles_Factory(Provider<ToCyclesProject> converterProvider,
      Provider<ProjectManager> projectManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<TextureManager> textureManagerProvider) {
    this.converterProvider = converterProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.textureManagerProvider = textureManagerProvider;
  }

  @Override
  public RenderCycles get() {
    // Every provider is asked again on every call, so whether a manager is shared or new depends
    // on that provider's own scope. The argument order must match the RenderCycles constructor,
    // from converter to textureManager.
    return newInstance(converterProvider.get(), projectManagerProvider.get(), userManagerProvider.get(), snapshotManagerProvider.get(), textureManagerProvider.get());
  }

  public static RenderCycles_Factory create(Provider<ToCyclesProject> converterProvider,
      Provider<ProjectManager> projectManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<TextureManager> textureManagerProvider) {
    return new RenderCycles_Factory(converterProvider, projectManagerProvider, userManagerProvider, snapshotManagerProvider, textureManagerProvider);
  }

  public static RenderCycles newInstance(ToCyclesProject converter, ProjectManager projectManager,
      UserManager userManager, SnapshotManager snapshotManager, TextureManager textureManager) {
    return new RenderCycles(converter, projectManager, userManager, snapshotManager, textureManager);
  }
}

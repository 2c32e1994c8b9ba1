/*
 * Factory that builds a SnapshotManager from thirteen providers. The static create method only
 * stores the providers. get resolves seven dependencies at once and passes six as dagger Lazy
 * wrappers: the ProjectManager, SynchronizationManager, HelperExportToFile, UserManager,
 * AssetManager3DModelLoader and MessageManager. newInstance forwards the arguments to the
 * constructor in the same order. That order has to match the SnapshotManager constructor, so
 * adding or reordering a dependency means changing the fields, both constructors, create,
 * newInstance and get together.
 */
package com.obrera.library.model.manager;

import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SnapshotManager_Factory implements Factory<SnapshotManager> {
  private final Provider<ObreRa> apiProvider;

  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<Formatter> formatterProvider;

  /**
   * Supplies the FromItemProject converter, which get resolves at once.
   */
  private final Provider<FromItemProject> converterProjectProvider;

  /**
   * Wrapped with DoubleCheck.lazy in get, so this provider is called only when the manager first
   * uses it.
   */
  private final Provider<SynchronizationManager> synchronizationProvider;

  private final Provider<HelperExportToFile> helperExportToFileProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<AssetManager3DModelLoader> assetManager3DModelLoaderProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public SnapshotManager_Factory(Provider<ObreRa> apiProvider,
      Provider<FolderManager> folderManagerProvider, Provider<ImageManager> imageManagerProvider,
      Provider<ProjectManager> projectManagerProvider, Provider<Formatter> formatterProvider,
      Provider<FromItemProject> converterProjectProvider,
      Provider<SynchronizationManager> synchronizationProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<UserManager> userManagerProvider,
      Provider<AssetManager3DModelLoader> assetManager3DModelLoaderProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.apiProvider = apiProvider;
    this.folderManagerProvider = folderManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.formatterProvider = formatterProvider;
    this.converterProjectProvider = converterProjectProvider;
    this.synchronizationProvider = synchronizationProvider;
    this.helperExportToFileProvider = helperExportToFileProvider;
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
    this.userManagerProvider = userManagerProvider;
    this.assetManager3DModelLoaderProvider = assetManager3DModelLoaderProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static SnapshotManager_Factory create(Provider<ObreRa> apiProvider,
      Provider<FolderManager> folderManagerProvider, Provider<ImageManager> imageManagerProvider,
      Provider<ProjectManager> projectManagerProvider, Provider<Formatter> formatterProvider,
      Provider<FromItemProject> converterProjectProvider,
      Provider<SynchronizationManager> synchronizationProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<UserManager> userManagerProvider,
      Provider<AssetManager3DModelLoader> assetManager3DModelLoaderProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new SnapshotManager_Factory(apiProvider, folderManagerProvider, imageManagerProvider, projectManagerProvider, formatterProvider, converterProjectProvider, synchronizationProvider, helperExportToFileProvider, applicationProvider, configurationProvider, userManagerProvider, assetManager3DModelLoaderProvider, messageManagerProvider);
  }

  /**
   * Several parameters are Lazy, so their objects are created only when SnapshotManager calls
   * get() on them. This lets SnapshotManager be built before those dependencies exist.
   */
  public static SnapshotManager newInstance(ObreRa api, FolderManager folderManager,
      ImageManager imageManager, Lazy<ProjectManager> projectManager, Formatter formatter,
      FromItemProject converterProject, Lazy<SynchronizationManager> synchronization,
      Lazy<HelperExportToFile> helperExportToFile, Application application,
      ApplicationConfiguration configuration, Lazy<UserManager> userManager,
      Lazy<AssetManager3DModelLoader> assetManager3DModelLoader,
      Lazy<MessageManager> messageManager) {
    return new SnapshotManager(api, folderManager, imageManager, projectManager, formatter, converterProject, synchronization, helperExportToFile, application, configuration, userManager, assetManager3DModelLoader, messageManager);
  }

  /**
   * Returns a new SnapshotManager on each call. DoubleCheck.lazy wraps each provider so that its
   * get() runs at most once for that wrapper and the result is memoized. Each SnapshotManager
   * therefore gets its own Lazy instances, while the other arguments are resolved from their
   * providers on every call.
   */
  @Override
  public SnapshotManager get() {
    return newInstance(apiProvider.get(), folderManagerProvider.get(), imageManagerProvider.get(), DoubleCheck.lazy(projectManagerProvider), formatterProvider.get(), converterProjectProvider.get(), DoubleCheck.lazy(synchronizationProvider), DoubleCheck.lazy(helperExportToFileProvider), applicationProvider.get(), configurationProvider.get(), DoubleCheck.lazy(userManagerProvider), DoubleCheck.lazy(assetManager3DModelLoaderProvider), DoubleCheck.lazy(messageManagerProvider));
  }
}

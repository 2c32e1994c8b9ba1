/*
 * Builds ProjectManager for Dagger from thirteen dependencies passed to its constructor. Only
 * three of them, the Formatter, ImageManager and BuiltInDataManager, are resolved when get runs.
 * The other ten are wrapped in DoubleCheck Lazy handles, so each one is fetched on first use and
 * then cached for that manager. The constructor, create, newInstance and get all list the
 * dependencies in the same order, so adding one means changing all four together with a new field.
 */
package com.obrera.library.model.manager;

import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.model.converter.json.from.ToItemProject;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectManager_Factory implements Factory<ProjectManager> {
  /**
   * The field is named synchronizationProvider, while the matching newInstance parameter is
   * synchronizationManager. Both carry the SynchronizationManager dependency.
   */
  private final Provider<SynchronizationManager> synchronizationProvider;

  private final Provider<Formatter> formatterProvider;

  /**
   * converterToJson holds a FromItemProject from the json.to package, and converterFromJson holds
   * a ToItemProject from the json.from package. Keep each name paired with its type when moving
   * arguments.
   */
  private final Provider<FromItemProject> converterToJsonProvider;

  private final Provider<ToItemProject> converterFromJsonProvider;

  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  /**
   * LogRecordManager is wrapped lazily in get, so it is not requested from this provider until
   * ProjectManager first reads the Lazy.
   */
  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<HelperExportToFile> helperExportToFileProvider;

  private final Provider<GalleryRecordManager> galleryRecordManagerProvider;

  private final Provider<ObreRa> apiProvider;

  /**
   * Here even the Application is passed lazily, unlike the other factories here, which resolve it
   * eagerly.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  public ProjectManager_Factory(Provider<SynchronizationManager> synchronizationProvider,
      Provider<Formatter> formatterProvider, Provider<FromItemProject> converterToJsonProvider,
      Provider<ToItemProject> converterFromJsonProvider,
      Provider<FolderManager> folderManagerProvider, Provider<ImageManager> imageManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<GalleryRecordManager> galleryRecordManagerProvider,
      Provider<ObreRa> apiProvider, Provider<Application> applicationProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    this.synchronizationProvider = synchronizationProvider;
    this.formatterProvider = formatterProvider;
    this.converterToJsonProvider = converterToJsonProvider;
    this.converterFromJsonProvider = converterFromJsonProvider;
    this.folderManagerProvider = folderManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.helperExportToFileProvider = helperExportToFileProvider;
    this.galleryRecordManagerProvider = galleryRecordManagerProvider;
    this.apiProvider = apiProvider;
    this.applicationProvider = applicationProvider;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  public static ProjectManager_Factory create(
      Provider<SynchronizationManager> synchronizationProvider,
      Provider<Formatter> formatterProvider, Provider<FromItemProject> converterToJsonProvider,
      Provider<ToItemProject> converterFromJsonProvider,
      Provider<FolderManager> folderManagerProvider, Provider<ImageManager> imageManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<GalleryRecordManager> galleryRecordManagerProvider,
      Provider<ObreRa> apiProvider, Provider<Application> applicationProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    return new ProjectManager_Factory(synchronizationProvider, formatterProvider, converterToJsonProvider, converterFromJsonProvider, folderManagerProvider, imageManagerProvider, builtInDataManagerProvider, logRecordManagerProvider, helperExportToFileProvider, galleryRecordManagerProvider, apiProvider, applicationProvider, databaseManagerProvider);
  }

  /**
   * Takes values that are already wrapped in Lazy, so a caller outside Dagger decides when each
   * deferred dependency is produced.
   */
  public static ProjectManager newInstance(Lazy<SynchronizationManager> synchronizationManager,
      Formatter formatter, Lazy<FromItemProject> converterToJson,
      Lazy<ToItemProject> converterFromJson, Lazy<FolderManager> folderManager,
      ImageManager imageManager, BuiltInDataManager builtInDataManager,
      Lazy<LogRecordManager> logRecordManager,
      Lazy<HelperExportToFile> helperExportToFile,
      Lazy<GalleryRecordManager> galleryRecordManager, Lazy<ObreRa> api,
      Lazy<Application> application, Lazy<DatabaseManager> databaseManager) {
    return new ProjectManager(synchronizationManager, formatter, converterToJson, converterFromJson, folderManager, imageManager, builtInDataManager, logRecordManager, helperExportToFile, galleryRecordManager, api, application, databaseManager);
  }

  @Override
  public ProjectManager get() {
    // Each get builds ten new DoubleCheck wrappers, so caching is per ProjectManager. Two managers
    // from this factory each trigger their own first provider call for every lazy dependency,
    // while the three eager ones are fetched immediately.
    return newInstance(DoubleCheck.lazy(synchronizationProvider), formatterProvider.get(), DoubleCheck.lazy(converterToJsonProvider), DoubleCheck.lazy(converterFromJsonProvider), DoubleCheck.lazy(folderManagerProvider), imageManagerProvider.get(), builtInDataManagerProvider.get(), DoubleCheck.lazy(logRecordManagerProvider), DoubleCheck.lazy(helperExportToFileProvider), DoubleCheck.lazy(galleryRecordManagerProvider), DoubleCheck.lazy(apiProvider), DoubleCheck.lazy(applicationProvider), DoubleCheck.lazy(databaseManagerProvider));
  }
}

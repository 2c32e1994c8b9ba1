/*
 * Builds HelperHandleActionView from a HelperProjectImport and a GalleryRecordManager, each
 * fetched from its stored provider when get is called.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.GalleryRecordManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperHandleActionView_Factory implements Factory<HelperHandleActionView> {
  private final Provider<HelperProjectImport> helperProjectImportProvider;

  private final Provider<GalleryRecordManager> galleryRecordManagerProvider;

  public HelperHandleActionView_Factory(
      Provider<HelperProjectImport> helperProjectImportProvider,
      Provider<GalleryRecordManager> galleryRecordManagerProvider) {
    this.helperProjectImportProvider = helperProjectImportProvider;
    this.galleryRecordManagerProvider = galleryRecordManagerProvider;
  }

  /**
   * Fetches the import helper first and then the gallery record manager, and returns a new
   * HelperHandleActionView each time.
   */
  @Override
  public HelperHandleActionView get() {
    return newInstance(helperProjectImportProvider.get(), galleryRecordManagerProvider.get());
  }

  public static HelperHandleActionView_Factory create(
      Provider<HelperProjectImport> helperProjectImportProvider,
      Provider<GalleryRecordManager> galleryRecordManagerProvider) {
    return new HelperHandleActionView_Factory(helperProjectImportProvider, galleryRecordManagerProvider);
  }

  /**
   * Constructs directly from objects the caller already has, bypassing both providers.
   */
  public static HelperHandleActionView newInstance(HelperProjectImport helperProjectImport,
      GalleryRecordManager galleryRecordManager) {
    return new HelperHandleActionView(helperProjectImport, galleryRecordManager);
  }
}

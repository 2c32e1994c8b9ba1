/*
 * Builds HelperActivity objects by taking a ManagedFileManager from the stored provider and
 * passing it to the HelperActivity constructor.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.managedfiles.ManagedFileManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperActivity_Factory implements Factory<HelperActivity> {
  private final Provider<ManagedFileManager> managedFileManagerProvider;

  public HelperActivity_Factory(Provider<ManagedFileManager> managedFileManagerProvider) {
    this.managedFileManagerProvider = managedFileManagerProvider;
  }

  /**
   * Each call asks the provider again and returns a new HelperActivity. Whether the manager is
   * shared between calls depends on the provider.
   */
  @Override
  public HelperActivity get() {
    return newInstance(managedFileManagerProvider.get());
  }

  public static HelperActivity_Factory create(
      Provider<ManagedFileManager> managedFileManagerProvider) {
    return new HelperActivity_Factory(managedFileManagerProvider);
  }

  /**
   * Constructs directly from a manager the caller already holds, bypassing the provider.
   */
  public static HelperActivity newInstance(ManagedFileManager managedFileManager) {
    return new HelperActivity(managedFileManager);
  }
}

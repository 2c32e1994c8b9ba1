/*
 * Builds a new SnapshotsPagerAdapter on each get(), passing it the SnapshotManager the stored
 * provider returns at that moment.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.model.manager.SnapshotManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SnapshotsPagerAdapter_Factory implements Factory<SnapshotsPagerAdapter> {
  private final Provider<SnapshotManager> snapshotManagerProvider;

  public SnapshotsPagerAdapter_Factory(Provider<SnapshotManager> snapshotManagerProvider) {
    this.snapshotManagerProvider = snapshotManagerProvider;
  }

  @Override
  public SnapshotsPagerAdapter get() {
    return newInstance(snapshotManagerProvider.get());
  }

  public static SnapshotsPagerAdapter_Factory create(
      Provider<SnapshotManager> snapshotManagerProvider) {
    return new SnapshotsPagerAdapter_Factory(snapshotManagerProvider);
  }

  /**
   * get() funnels through this method, so both creation paths build the adapter the same way.
   */
  public static SnapshotsPagerAdapter newInstance(SnapshotManager snapshotManager) {
    return new SnapshotsPagerAdapter(snapshotManager);
  }
}

/*
 * Supplies SnapshotListViewModel objects for Dagger. On each get() it reads a UserManager and a
 * SnapshotManager from their providers and passes both to the view model constructor.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SnapshotListViewModel_Factory implements Factory<SnapshotListViewModel> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  public SnapshotListViewModel_Factory(Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
  }

  @Override
  public SnapshotListViewModel get() {
    // Each call constructs a separate view model. Any sharing between callers has to come from the
    // provider bindings, not from this factory.
    return newInstance(userManagerProvider.get(), snapshotManagerProvider.get());
  }

  /**
   * Gives the same result as the public constructor and simply offers a static entry point.
   */
  public static SnapshotListViewModel_Factory create(Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider) {
    return new SnapshotListViewModel_Factory(userManagerProvider, snapshotManagerProvider);
  }

  public static SnapshotListViewModel newInstance(UserManager userManager,
      SnapshotManager snapshotManager) {
    return new SnapshotListViewModel(userManager, snapshotManager);
  }
}

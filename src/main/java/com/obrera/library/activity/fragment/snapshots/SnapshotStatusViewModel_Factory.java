/*
 * Builds SnapshotStatusViewModel instances for Dagger. get() pulls a UserManager and a
 * SnapshotManager from the stored providers and passes them, in that order, through newInstance to
 * the view model's constructor.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SnapshotStatusViewModel_Factory implements Factory<SnapshotStatusViewModel> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  public SnapshotStatusViewModel_Factory(Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
  }

  @Override
  public SnapshotStatusViewModel get() {
    // Each call constructs a new view model; only the two managers may be shared, depending on
    // their bindings.
    return newInstance(userManagerProvider.get(), snapshotManagerProvider.get());
  }

  public static SnapshotStatusViewModel_Factory create(
      Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider) {
    return new SnapshotStatusViewModel_Factory(userManagerProvider, snapshotManagerProvider);
  }

  /**
   * Usable without providers when both managers are already at hand.
   */
  public static SnapshotStatusViewModel newInstance(UserManager userManager,
      SnapshotManager snapshotManager) {
    return new SnapshotStatusViewModel(userManager, snapshotManager);
  }
}

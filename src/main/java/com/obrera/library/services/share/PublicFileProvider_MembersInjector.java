/*
 * Fills the snapshotManager field of an already constructed PublicFileProvider with a lazily
 * resolved SnapshotManager. injectMembers wraps the held provider with DoubleCheck.lazy, so no
 * manager is obtained until the field's get() is first called, and later calls return that same
 * instance. The static injectSnapshotManager lets a caller assign a Lazy it built itself.
 */
package com.obrera.library.services.share;

import com.obrera.library.model.manager.SnapshotManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PublicFileProvider_MembersInjector implements MembersInjector<PublicFileProvider> {
  private final Provider<SnapshotManager> snapshotManagerProvider;

  public PublicFileProvider_MembersInjector(Provider<SnapshotManager> snapshotManagerProvider) {
    this.snapshotManagerProvider = snapshotManagerProvider;
  }

  public static MembersInjector<PublicFileProvider> create(
      Provider<SnapshotManager> snapshotManagerProvider) {
    return new PublicFileProvider_MembersInjector(snapshotManagerProvider);
  }

  @Override
  public void injectMembers(PublicFileProvider instance) {
    injectSnapshotManager(instance, DoubleCheck.lazy(snapshotManagerProvider));
  }

  @InjectedFieldSignature("com.obrera.library.services.share.PublicFileProvider.snapshotManager")
  public static void injectSnapshotManager(
      PublicFileProvider instance, Lazy<SnapshotManager> snapshotManager) {
    instance.snapshotManager = snapshotManager;
  }
}

/*
 * Produces HelperSnapshotCreate objects in two steps: newInstance runs the no-argument
 * constructor, then get fills the snapshot, user and message manager fields through the static
 * methods of HelperSnapshotCreate_MembersInjector. Each get call yields a new object and pulls one
 * value from each of the three providers.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class HelperSnapshotCreate_Factory implements Factory<HelperSnapshotCreate> {
	private final Provider<SnapshotManager> snapshotManagerProvider;
	private final Provider<UserManager> userManagerProvider;
	private final Provider<MessageManager> messageManagerProvider;

	public HelperSnapshotCreate_Factory(Provider<SnapshotManager> snapshotManagerProvider, Provider<UserManager> userManagerProvider, Provider<MessageManager> messageManagerProvider) {
		this.snapshotManagerProvider = snapshotManagerProvider;
		this.userManagerProvider = userManagerProvider;
		this.messageManagerProvider = messageManagerProvider;
	}

    @Override
	public HelperSnapshotCreate get() {
		// The managers are assigned only after the constructor returns, so the constructor cannot
		// rely on any injected value.
		HelperSnapshotCreate instance = newInstance();
		HelperSnapshotCreate_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
		HelperSnapshotCreate_MembersInjector.injectUserManager(instance, userManagerProvider.get());
		HelperSnapshotCreate_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
		return instance;
	}

	/**
	 * Keeps the three providers unresolved until get is called.
	 */
	public static HelperSnapshotCreate_Factory create(Provider<SnapshotManager> snapshotManagerProvider, Provider<UserManager> userManagerProvider, Provider<MessageManager> messageManagerProvider) {
		return new HelperSnapshotCreate_Factory(snapshotManagerProvider, userManagerProvider, messageManagerProvider);
	}

	public static HelperSnapshotCreate newInstance() {
		return new HelperSnapshotCreate();
	}
}

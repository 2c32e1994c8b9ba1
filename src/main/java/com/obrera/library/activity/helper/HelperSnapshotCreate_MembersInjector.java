/*
 * Assigns the snapshot, user and message manager fields of an existing HelperSnapshotCreate.
 * injectMembers asks each provider for one value and passes it to the matching static setter, in
 * snapshot, user, message order. HelperSnapshotCreate_Factory calls the same static setters right
 * after construction, so both paths fill the same three fields in the same order.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class HelperSnapshotCreate_MembersInjector implements MembersInjector<HelperSnapshotCreate> {
	private final Provider<SnapshotManager> snapshotManagerProvider;
	private final Provider<UserManager> userManagerProvider;
	private final Provider<MessageManager> messageManagerProvider;

	/**
	 * Only stores the providers; no manager is requested here.
	 */
	public HelperSnapshotCreate_MembersInjector(Provider<SnapshotManager> snapshotManagerProvider, Provider<UserManager> userManagerProvider, Provider<MessageManager> messageManagerProvider) {
		this.snapshotManagerProvider = snapshotManagerProvider;
		this.userManagerProvider = userManagerProvider;
		this.messageManagerProvider = messageManagerProvider;
	}

    public static MembersInjector<HelperSnapshotCreate> create(Provider<SnapshotManager> snapshotManagerProvider, Provider<UserManager> userManagerProvider, Provider<MessageManager> messageManagerProvider) {
		return new HelperSnapshotCreate_MembersInjector(snapshotManagerProvider, userManagerProvider, messageManagerProvider);
	}

    /**
     * Running this again on an instance overwrites all three fields with whatever the providers
     * return now; if a later provider throws, the earlier fields have already been replaced.
     */
    @Override
	public void injectMembers(HelperSnapshotCreate instance) {
		injectSnapshotManager(instance, snapshotManagerProvider.get());
		injectUserManager(instance, userManagerProvider.get());
		injectMessageManager(instance, messageManagerProvider.get());
	}

	/**
	 * The annotation names the target field by its qualified name; the plain assignment works
	 * because that field is reachable from this package.
	 */
	@InjectedFieldSignature("com.obrera.library.activity.helper.HelperSnapshotCreate.snapshotManager")
	public static void injectSnapshotManager(HelperSnapshotCreate instance, SnapshotManager snapshotManager) {
		instance.snapshotManager = snapshotManager;
	}

	@InjectedFieldSignature("com.obrera.library.activity.helper.HelperSnapshotCreate.userManager")
	public static void injectUserManager(HelperSnapshotCreate instance, UserManager userManager) {
		instance.userManager = userManager;
	}

	@InjectedFieldSignature("com.obrera.library.activity.helper.HelperSnapshotCreate.messageManager")
	public static void injectMessageManager(HelperSnapshotCreate instance, MessageManager messageManager) {
		instance.messageManager = messageManager;
	}
}

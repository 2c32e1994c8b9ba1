/*
 * Dagger factory for FolderManager, whose Application type is the program's own class rather than
 * android.app.Application. The Formatter is resolved when get runs. The Application and the
 * SynchronizationManager are passed as Lazy wrappers, so their providers are not called until
 * FolderManager first uses them.
 */
package com.obrera.library.model.manager;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class FolderManager_Factory implements Factory<FolderManager> {
	private final Provider<Application> applicationProvider;
	private final Provider<Formatter> formatterProvider;
	private final Provider<SynchronizationManager> synchronizationProvider;

	public FolderManager_Factory(Provider<Application> applicationProvider, Provider<Formatter> formatterProvider, Provider<SynchronizationManager> synchronizationProvider) {
		this.applicationProvider = applicationProvider;
		this.formatterProvider = formatterProvider;
		this.synchronizationProvider = synchronizationProvider;
	}

	@Override
	public FolderManager get() {
		// Each get creates new Lazy wrappers, and each wrapper calls its provider at most once and
		// then keeps that value.
		return newInstance(DoubleCheck.lazy(applicationProvider), formatterProvider.get(), DoubleCheck.lazy(synchronizationProvider));
	}

	public static FolderManager_Factory create(Provider<Application> applicationProvider, Provider<Formatter> formatterProvider, Provider<SynchronizationManager> synchronizationProvider) {
		return new FolderManager_Factory(applicationProvider, formatterProvider, synchronizationProvider);
	}

	/** Proxies {@link FolderManager#FolderManager} */
	public static FolderManager newInstance(Lazy<Application> application, Formatter formatter, Lazy<SynchronizationManager> synchronization) {
		return new FolderManager(application, formatter, synchronization);
	}
}

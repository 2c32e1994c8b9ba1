/*
 * Dagger factory for DatabaseManager, which needs no dependencies. create hands out one shared
 * factory, while get and newInstance construct a new DatabaseManager on each call.
 */
package com.obrera.library.model.manager;

import dagger.internal.Factory;

public final class DatabaseManager_Factory implements Factory<DatabaseManager> {
	@Override
	public DatabaseManager get() {
		return newInstance();
	}

	public static DatabaseManager_Factory create() {
		return InstanceHolder.INSTANCE;
	}

	/** Proxies {@link DatabaseManager#DatabaseManager} */
	public static DatabaseManager newInstance() {
		return new DatabaseManager();
	}

	/**
	 * The shared factory is built the first time create reads INSTANCE, and class initialization
	 * makes that step thread-safe.
	 */
	private static final class InstanceHolder {
		private static final DatabaseManager_Factory INSTANCE = new DatabaseManager_Factory();
	}
}

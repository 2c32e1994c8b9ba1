// Stand-in for the ElteNix SDK's client state: the application key and the unsent storages.
package com.eltenix.core.logic;

public final class SDKClient {

	private static final SDKClient instance = new SDKClient();

	private final UsersStorages usersStorages = new UsersStorages();
	private volatile String applicationKey;

	private SDKClient() {
	}

	public static SDKClient getInstance() {
		return instance;
	}

	public String getApplicationKey() {
		return applicationKey;
	}

	public void setApplicationKey(String applicationKey) {
		this.applicationKey = applicationKey;
	}

	public UsersStorages getUsersStorages() {
		return usersStorages;
	}

	/**
	 * The stand-in keeps unsent storages in memory only.
	 */
	public void saveUsersStorages() {
	}
}

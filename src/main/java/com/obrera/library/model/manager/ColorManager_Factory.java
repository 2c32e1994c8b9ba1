/*
 * Dagger factory that creates a ColorManager from a UserManager taken from its provider on each
 * get call. The static create and newInstance serve wiring and direct construction.
 */
package com.obrera.library.model.manager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ColorManager_Factory implements Factory<ColorManager> {
	private final Provider<UserManager> userManagerProvider;

	public ColorManager_Factory(Provider<UserManager> userManagerProvider) {
		this.userManagerProvider = userManagerProvider;
	}

	@Override
	public ColorManager get() {
		return newInstance(userManagerProvider.get());
	}

	public static ColorManager_Factory create(Provider<UserManager> userManagerProvider) {
		return new ColorManager_Factory(userManagerProvider);
	}

	/** Proxies {@link ColorManager#ColorManager} */
	public static ColorManager newInstance(UserManager userManager) {
		return new ColorManager(userManager);
	}
}

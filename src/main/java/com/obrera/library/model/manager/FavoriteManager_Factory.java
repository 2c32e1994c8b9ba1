/*
 * Dagger factory for FavoriteManager, whose constructor takes a UserManager, SharedPreferences and
 * the ObreRa API client. get obtains all three from their providers at call time and passes them
 * to newInstance. create builds a factory around the providers.
 */
package com.obrera.library.model.manager;

import android.content.SharedPreferences;

import com.obrera.library.api.ObreRa;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoriteManager_Factory implements Factory<FavoriteManager> {
	private final Provider<UserManager> userManagerProvider;
	private final Provider<SharedPreferences> sharedPreferencesProvider;
	private final Provider<ObreRa> apiProvider;

	public FavoriteManager_Factory(Provider<UserManager> userManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<ObreRa> apiProvider) {
		this.userManagerProvider = userManagerProvider;
		this.sharedPreferencesProvider = sharedPreferencesProvider;
		this.apiProvider = apiProvider;
	}

	@Override
	public FavoriteManager get() {
		// The arguments follow the FavoriteManager constructor's order: user manager, preferences,
		// then the API client.
		return newInstance(userManagerProvider.get(), sharedPreferencesProvider.get(), apiProvider.get());
	}

	public static FavoriteManager_Factory create(Provider<UserManager> userManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<ObreRa> apiProvider) {
		return new FavoriteManager_Factory(userManagerProvider, sharedPreferencesProvider, apiProvider);
	}

	/** Proxies {@link FavoriteManager#FavoriteManager} */
	public static FavoriteManager newInstance(UserManager userManager, SharedPreferences preferences, ObreRa api) {
		return new FavoriteManager(userManager, preferences, api);
	}
}

/*
 * Dagger factory that constructs a GlobalSettingsManager from SharedPreferences supplied by a
 * provider. get looks up the preferences on each call and forwards them to newInstance, and create
 * wraps the provider in a factory.
 */
package com.obrera.library.model.manager;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GlobalSettingsManager_Factory implements Factory<GlobalSettingsManager> {
	private final Provider<SharedPreferences> sharedPreferencesProvider;

	public GlobalSettingsManager_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
		this.sharedPreferencesProvider = sharedPreferencesProvider;
	}

	@Override
	public GlobalSettingsManager get() {
		return newInstance(sharedPreferencesProvider.get());
	}

	public static GlobalSettingsManager_Factory create(Provider<SharedPreferences> sharedPreferencesProvider) {
		return new GlobalSettingsManager_Factory(sharedPreferencesProvider);
	}

	/** Proxies {@link GlobalSettingsManager#GlobalSettingsManager} */
	public static GlobalSettingsManager newInstance(SharedPreferences preferences) {
		return new GlobalSettingsManager(preferences);
	}
}

/*
 * Dagger factory for ConfigManager, which combines the Application, the ObreRa API client,
 * SharedPreferences and a LogRecordManager. The first three are resolved right away in get. The
 * log record manager is wrapped in a Lazy, so its provider is consulted only when ConfigManager
 * first asks for it.
 */
package com.obrera.library.model.manager;

import android.app.Application;
import android.content.SharedPreferences;

import com.obrera.library.api.ObreRa;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigManager_Factory implements Factory<ConfigManager> {
	private final Provider<Application> applicationProvider;
	private final Provider<ObreRa> apiProvider;
	private final Provider<SharedPreferences> preferencesProvider;
	private final Provider<LogRecordManager> logRecordManagerProvider;

	public ConfigManager_Factory(Provider<Application> applicationProvider, Provider<ObreRa> apiProvider, Provider<SharedPreferences> preferencesProvider, Provider<LogRecordManager> logRecordManagerProvider) {
		this.applicationProvider = applicationProvider;
		this.apiProvider = apiProvider;
		this.preferencesProvider = preferencesProvider;
		this.logRecordManagerProvider = logRecordManagerProvider;
	}

	@Override
	public ConfigManager get() {
		// DoubleCheck.lazy keeps the first value its provider returns, so later Lazy.get calls on
		// the same wrapper return that same LogRecordManager. Each ConfigManager gets its own
		// wrapper.
		return newInstance(applicationProvider.get(), apiProvider.get(), preferencesProvider.get(), DoubleCheck.lazy(logRecordManagerProvider));
	}

	public static ConfigManager_Factory create(Provider<Application> applicationProvider, Provider<ObreRa> apiProvider, Provider<SharedPreferences> preferencesProvider, Provider<LogRecordManager> logRecordManagerProvider) {
		return new ConfigManager_Factory(applicationProvider, apiProvider, preferencesProvider, logRecordManagerProvider);
	}

	/** Proxies {@link ConfigManager#ConfigManager} */
	public static ConfigManager newInstance(Application application, ObreRa api, SharedPreferences preferences, Lazy<LogRecordManager> logRecordManager) {
		return new ConfigManager(application, api, preferences, logRecordManager);
	}
}

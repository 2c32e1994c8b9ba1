/*
 * Dagger factory for InstallationManager, which depends on a BuiltInDataManager, a Formatter, the
 * program's own Application class, the ObreRa API client, SharedPreferences and a
 * UserRememberAdapterBackups. get resolves all six providers eagerly, with no Lazy wrapping, and
 * passes the values to newInstance in constructor order. create wraps the providers in a new
 * factory. Constructing the factory itself only stores the providers, so no dependency is fetched
 * until get runs.
 */
package com.obrera.library.model.manager;

import android.content.SharedPreferences;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.user.UserRememberAdapterBackups;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InstallationManager_Factory implements Factory<InstallationManager> {
	private final Provider<BuiltInDataManager> builtInDataManagerProvider;
	private final Provider<Formatter> formatterProvider;
	private final Provider<Application> applicationProvider;
	private final Provider<ObreRa> apiProvider;
	private final Provider<SharedPreferences> preferencesProvider;
	private final Provider<UserRememberAdapterBackups> userRememberUsingBackupsProvider;

	public InstallationManager_Factory(Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<Formatter> formatterProvider, Provider<Application> applicationProvider, Provider<ObreRa> apiProvider, Provider<SharedPreferences> preferencesProvider, Provider<UserRememberAdapterBackups> userRememberUsingBackupsProvider) {
		this.builtInDataManagerProvider = builtInDataManagerProvider;
		this.formatterProvider = formatterProvider;
		this.applicationProvider = applicationProvider;
		this.apiProvider = apiProvider;
		this.preferencesProvider = preferencesProvider;
		this.userRememberUsingBackupsProvider = userRememberUsingBackupsProvider;
	}

	@Override
	public InstallationManager get() {
		// All six providers are called on every get, so each InstallationManager receives whatever
		// each provider yields at that moment.
		return newInstance(builtInDataManagerProvider.get(), formatterProvider.get(), applicationProvider.get(), apiProvider.get(), preferencesProvider.get(), userRememberUsingBackupsProvider.get());
	}

	public static InstallationManager_Factory create(Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<Formatter> formatterProvider, Provider<Application> applicationProvider, Provider<ObreRa> apiProvider, Provider<SharedPreferences> preferencesProvider, Provider<UserRememberAdapterBackups> userRememberUsingBackupsProvider) {
		return new InstallationManager_Factory(builtInDataManagerProvider, formatterProvider, applicationProvider, apiProvider, preferencesProvider, userRememberUsingBackupsProvider);
	}

	/** Proxies {@link InstallationManager#InstallationManager} */
	public static InstallationManager newInstance(BuiltInDataManager builtInDataManager, Formatter formatter, Application application, ObreRa api, SharedPreferences preferences, UserRememberAdapterBackups userRememberUsingBackups) {
		// The parameter order mirrors the InstallationManager constructor, and each argument has a
		// distinct type, so any reordering here fails to compile.
		return new InstallationManager(builtInDataManager, formatter, application, api, preferences, userRememberUsingBackups);
	}
}

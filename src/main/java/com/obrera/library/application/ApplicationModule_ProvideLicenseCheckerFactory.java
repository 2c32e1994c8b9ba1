/*
 * Dagger factory for the license checker that resolves the ApplicationConfiguration from its
 * provider and passes it to the module's provideLicenseChecker. The module picks the checker from
 * that configuration, and a null result is refused.
 */
package com.obrera.library.application;

import com.obrera.library.services.licensing.LicenseChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideLicenseCheckerFactory implements Factory<LicenseChecker<?>> {
    private final ApplicationModule module;
    private final Provider<ApplicationConfiguration> configurationProvider;

    public ApplicationModule_ProvideLicenseCheckerFactory(ApplicationModule module, Provider<ApplicationConfiguration> configurationProvider) {

        this.module = module;
        this.configurationProvider = configurationProvider;
    }

    @Override public LicenseChecker<?> get() {
        // The configuration is fetched from its provider on each get, so the module always
        // receives it as a resolved object.
        return provideLicenseChecker(module, configurationProvider.get());
    }

    public static ApplicationModule_ProvideLicenseCheckerFactory create(ApplicationModule module, Provider<ApplicationConfiguration> configurationProvider) {
        return new ApplicationModule_ProvideLicenseCheckerFactory(module, configurationProvider);
    }

    public static LicenseChecker<?> provideLicenseChecker(ApplicationModule instance, ApplicationConfiguration configuration) {
        // A null checker from the module makes checkNotNull throw NullPointerException with this
        // message.
        return Preconditions.checkNotNull(instance.provideLicenseChecker(configuration), "Cannot return null from a non-@Nullable @Provides method");
    }
}

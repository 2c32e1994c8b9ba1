/*
 * Supplies SharedPreferences for injection by calling ApplicationModule's provider method with the
 * Application taken from applicationProvider. The static create and provideSharedPreferences let
 * generated code build the factory or get a value without an instance, and get() goes through that
 * same static path.
 */
package com.obrera.library.application;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() opens the preferences through the module again; the component scopes
 * it.
 */
public final class ApplicationModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
    private final ApplicationModule module;
    private final Provider<Application> applicationProvider;

    public ApplicationModule_ProvideSharedPreferencesFactory(ApplicationModule module, Provider<Application> applicationProvider) {

        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override public SharedPreferences get() {
        // The Application is fetched from its provider on every call instead of being held by the
        // factory.
        return provideSharedPreferences(module, applicationProvider.get());
    }

    public static ApplicationModule_ProvideSharedPreferencesFactory create(ApplicationModule module, Provider<Application> applicationProvider) {
        return new ApplicationModule_ProvideSharedPreferencesFactory(module, applicationProvider);
    }

    public static SharedPreferences provideSharedPreferences(ApplicationModule instance, Application application) {
        // A null from the module throws a NullPointerException with this message, so no injected
        // field receives null.
        return Preconditions.checkNotNull(instance.provideSharedPreferences(application), "Cannot return null from a non-@Nullable @Provides method");
    }
}

package com.obrera.library.api.support;

import android.content.SharedPreferences;

import com.obrera.library.api.ObreRa;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() constructs a new SessionHelper.
 */
public final class SessionHelper_Factory implements Factory<SessionHelper> {
    private final Provider<UserManager> userManagerProvider;
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<Formatter> formatterProvider;
    private final Provider<ObreRa> apiProvider;

    public SessionHelper_Factory(Provider<UserManager> userManagerProvider, Provider<SharedPreferences> preferencesProvider, Provider<Formatter> formatterProvider, Provider<ObreRa> apiProvider) {

        this.userManagerProvider = userManagerProvider;
        this.preferencesProvider = preferencesProvider;
        this.formatterProvider = formatterProvider;
        this.apiProvider = apiProvider;
    }

    @Override public SessionHelper get() {
        // UserManager and ObreRa are wrapped in DoubleCheck.lazy, so each is resolved on first
        // use and then cached per SessionHelper. Preferences and formatter are resolved
        // immediately. ObreRa needs a Builder, which in turn needs SessionHelper, so the lazy
        // wrapper avoids a cycle at construction time.
        return newInstance(DoubleCheck.lazy(userManagerProvider), preferencesProvider.get(), formatterProvider.get(), DoubleCheck.lazy(apiProvider));
    }

    public static SessionHelper_Factory create(Provider<UserManager> userManagerProvider, Provider<SharedPreferences> preferencesProvider, Provider<Formatter> formatterProvider, Provider<ObreRa> apiProvider) {
        return new SessionHelper_Factory(userManagerProvider, preferencesProvider, formatterProvider, apiProvider);
    }

    public static SessionHelper newInstance(Lazy<UserManager> userManagerLazy, SharedPreferences preferences, Formatter formatter, Lazy<ObreRa> apiLazy) {
        return new SessionHelper(userManagerLazy, preferences, formatter, apiLazy);
    }
}

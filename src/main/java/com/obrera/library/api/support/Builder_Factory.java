/*
 * Dagger factory that makes a Builder from the SessionHelper provider itself, so the helper is
 * resolved only when Builder asks for it.
 */
package com.obrera.library.api.support;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Builder_Factory implements Factory<Builder> {
    private final Provider<SessionHelper> helperProvider;

    public Builder_Factory(Provider<SessionHelper> helperProvider) {

        this.helperProvider = helperProvider;
    }

    @Override public Builder get() {
        // Hands the provider on without resolving it and builds a new Builder on each call.
        return newInstance(helperProvider);
    }

    public static Builder_Factory create(Provider<SessionHelper> helperProvider) {
        return new Builder_Factory(helperProvider);
    }

    public static Builder newInstance(Provider<SessionHelper> helperProvider) {
        return new Builder(helperProvider);
    }
}

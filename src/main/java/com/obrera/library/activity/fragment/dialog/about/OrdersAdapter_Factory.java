/*
 * Builds OrdersAdapter objects for Dagger from a formatter and the application configuration. get
 * asks both providers for a value each time and passes them to newInstance, which calls the
 * adapter constructor. create only stores the providers. newInstance can be called directly when
 * both values are already at hand.
 */
package com.obrera.library.activity.fragment.dialog.about;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrdersAdapter_Factory implements Factory<OrdersAdapter> {
    private final Provider<Formatter> formatterProvider;

    private final Provider<ApplicationConfiguration> configurationProvider;

    public OrdersAdapter_Factory(Provider<Formatter> formatterProvider,
                                 Provider<ApplicationConfiguration> configurationProvider) {
        this.formatterProvider = formatterProvider;
        this.configurationProvider = configurationProvider;
    }

    public static OrdersAdapter_Factory create(Provider<Formatter> formatterProvider,
                                               Provider<ApplicationConfiguration> configurationProvider) {
        return new OrdersAdapter_Factory(formatterProvider, configurationProvider);
    }

    public static OrdersAdapter newInstance(Formatter formatter,
                                            ApplicationConfiguration configuration) {
        return new OrdersAdapter(formatter, configuration);
    }

    /**
     * Nothing is cached in this class, so each get call constructs a new adapter.
     */
    @Override
    public OrdersAdapter get() {
        return newInstance(formatterProvider.get(), configurationProvider.get());
    }
}

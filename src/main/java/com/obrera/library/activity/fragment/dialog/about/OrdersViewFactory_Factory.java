/*
 * Builds an OrdersViewFactory in two steps: the no-argument constructor through newInstance, then
 * field injection through the static setters of OrdersViewFactory_MembersInjector. get resolves
 * the payment manager and the orders summary right away. It stores the adapter provider itself,
 * unresolved.
 */
package com.obrera.library.activity.fragment.dialog.about;

import com.obrera.library.model.payments.PaymentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrdersViewFactory_Factory implements Factory<OrdersViewFactory> {
    private final Provider<PaymentManager> paymentManagerProvider;

    private final Provider<OrdersSummary> ordersSummaryProvider;

    private final Provider<OrdersAdapter> ordersAdapterProvider;

    public OrdersViewFactory_Factory(
            Provider<PaymentManager> paymentManagerProvider,
            Provider<OrdersSummary> ordersSummaryProvider,
            Provider<OrdersAdapter> ordersAdapterProvider) {
        this.paymentManagerProvider = paymentManagerProvider;
        this.ordersSummaryProvider = ordersSummaryProvider;
        this.ordersAdapterProvider = ordersAdapterProvider;
    }

    public static OrdersViewFactory_Factory create(
            Provider<PaymentManager> paymentManagerProvider,
            Provider<OrdersSummary> ordersSummaryProvider,
            Provider<OrdersAdapter> ordersAdapterProvider) {
        return new OrdersViewFactory_Factory(
                paymentManagerProvider, ordersSummaryProvider, ordersAdapterProvider);
    }

    public static OrdersViewFactory newInstance() {
        return new OrdersViewFactory();
    }

    @Override
    public OrdersViewFactory get() {
        // Fields are set only after construction returns, so any code in the constructor sees them
        // unset.
        OrdersViewFactory instance = newInstance();
        OrdersViewFactory_MembersInjector.injectPaymentManager(instance, paymentManagerProvider.get());
        OrdersViewFactory_MembersInjector.injectOrdersSummary(instance, ordersSummaryProvider.get());
        // The provider, not an adapter, is injected, so OrdersViewFactory can fetch adapters later
        // when it needs them.
        OrdersViewFactory_MembersInjector.injectOrdersAdapter(instance, ordersAdapterProvider);
        return instance;
    }
}

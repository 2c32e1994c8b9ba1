/*
 * Sets the payment manager, the orders summary and the orders-adapter provider on an
 * OrdersViewFactory. Injectors built by create hold one provider per field. injectMembers resolves
 * the first two with get and hands over the third provider unresolved. The static inject methods
 * each assign one field and are also called directly by OrdersViewFactory_Factory after it
 * constructs the object.
 */
package com.obrera.library.activity.fragment.dialog.about;

import com.obrera.library.model.payments.PaymentManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class OrdersViewFactory_MembersInjector implements MembersInjector<OrdersViewFactory> {
    private final Provider<PaymentManager> paymentManagerProvider;

    private final Provider<OrdersSummary> ordersSummaryProvider;

    private final Provider<OrdersAdapter> ordersAdapterProvider;

    public OrdersViewFactory_MembersInjector(
            Provider<PaymentManager> paymentManagerProvider,
            Provider<OrdersSummary> ordersSummaryProvider,
            Provider<OrdersAdapter> ordersAdapterProvider) {
        this.paymentManagerProvider = paymentManagerProvider;
        this.ordersSummaryProvider = ordersSummaryProvider;
        this.ordersAdapterProvider = ordersAdapterProvider;
    }

    public static MembersInjector<OrdersViewFactory> create(
            Provider<PaymentManager> paymentManagerProvider,
            Provider<OrdersSummary> ordersSummaryProvider,
            Provider<OrdersAdapter> ordersAdapterProvider) {
        return new OrdersViewFactory_MembersInjector(
                paymentManagerProvider, ordersSummaryProvider, ordersAdapterProvider);
    }

    /**
     * Takes a Provider rather than an OrdersAdapter, matching a field that holds the provider, so
     * adapters are fetched on demand instead of at injection time.
     */
    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.OrdersViewFactory.ordersAdapter")
    public static void injectOrdersAdapter(OrdersViewFactory instance,
                                           Provider<OrdersAdapter> ordersAdapter) {
        instance.ordersAdapter = ordersAdapter;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.OrdersViewFactory.ordersSummary")
    public static void injectOrdersSummary(OrdersViewFactory instance,
                                           OrdersSummary ordersSummary) {
        instance.ordersSummary = ordersSummary;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.OrdersViewFactory.paymentManager")
    public static void injectPaymentManager(OrdersViewFactory instance,
                                            PaymentManager paymentManager) {
        instance.paymentManager = paymentManager;
    }

    @Override
    public void injectMembers(OrdersViewFactory instance) {
        injectPaymentManager(instance, paymentManagerProvider.get());
        injectOrdersSummary(instance, ordersSummaryProvider.get());
        // Only the payment manager and the summary are fetched during injection; building any
        // adapter waits until the factory calls get on this provider.
        injectOrdersAdapter(instance, ordersAdapterProvider);
    }
}

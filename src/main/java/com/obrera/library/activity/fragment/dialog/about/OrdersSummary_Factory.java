/*
 * Constructs OrdersSummary objects for Dagger from five dependencies, the Application among them.
 * The factory holds one provider per constructor argument. get fetches all five in constructor
 * order and passes them to newInstance, which calls the OrdersSummary constructor. create only
 * stores the providers, so nothing is fetched until get runs.
 */
package com.obrera.library.activity.fragment.dialog.about;

import android.app.Application;

import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrdersSummary_Factory implements Factory<OrdersSummary> {
    /**
     * The Application is handed to OrdersSummary as its context, so the summary holds an object
     * that lives as long as the app process rather than any one screen.
     */
    private final Provider<Application> contextProvider;

    private final Provider<Formatter> formatterProvider;

    private final Provider<UserManager> userManagerProvider;

    private final Provider<SnapshotManager> snapshotManagerProvider;

    private final Provider<PaymentManager> paymentManagerProvider;

    public OrdersSummary_Factory(Provider<Application> contextProvider,
                                 Provider<Formatter> formatterProvider,
                                 Provider<UserManager> userManagerProvider,
                                 Provider<SnapshotManager> snapshotManagerProvider,
                                 Provider<PaymentManager> paymentManagerProvider) {
        this.contextProvider = contextProvider;
        this.formatterProvider = formatterProvider;
        this.userManagerProvider = userManagerProvider;
        this.snapshotManagerProvider = snapshotManagerProvider;
        this.paymentManagerProvider = paymentManagerProvider;
    }

    public static OrdersSummary_Factory create(Provider<Application> contextProvider,
                                               Provider<Formatter> formatterProvider,
                                               Provider<UserManager> userManagerProvider,
                                               Provider<SnapshotManager> snapshotManagerProvider,
                                               Provider<PaymentManager> paymentManagerProvider) {
        return new OrdersSummary_Factory(
                contextProvider,
                formatterProvider,
                userManagerProvider,
                snapshotManagerProvider,
                paymentManagerProvider);
    }

    /**
     * Arguments are passed positionally, so their order must match the OrdersSummary constructor
     * exactly.
     */
    public static OrdersSummary newInstance(Application context, Formatter formatter,
                                            UserManager userManager,
                                            SnapshotManager snapshotManager,
                                            PaymentManager paymentManager) {
        return new OrdersSummary(
                context, formatter, userManager, snapshotManager, paymentManager);
    }

    /**
     * No caching happens here: each call fetches all five dependencies and returns a new
     * OrdersSummary.
     */
    @Override
    public OrdersSummary get() {
        return newInstance(
                contextProvider.get(),
                formatterProvider.get(),
                userManagerProvider.get(),
                snapshotManagerProvider.get(),
                paymentManagerProvider.get());
    }
}

/*
 * Connects a store's in-app purchases to the app's own order and payment records. Subclasses
 * supply the store calls (consumeInternal, paymentStartPay and the cached store orders). This
 * class decides, per order, whether to validate it against the API for the logged-in user, mark it
 * paid or consume it. Orders flow from getOrders into sendOrdersToApi, which runs assignOrders,
 * updates paid state, refreshes the user and emits the orders that still count. paymentStart first
 * tries to settle a purchase with an existing order of the same SKU and opens the store flow only
 * when that fails; paymentWaitForFinish then sends the store's result through the same validation.
 */
package com.obrera.library.model.payments.paymentmethod;

import android.app.Activity;

import androidx.annotation.WorkerThread;

import com.obrera.library.R;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.Order;
import com.obrera.library.model.payments.OrderList;
import com.obrera.library.model.payments.Payment;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.ProductListInfo;
import com.obrera.library.model.payments.ProductSku;
import com.obrera.library.services.Events;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;

import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscriber;

/**
 * Subclasses must implement consumeInternal and paymentStartPay; the package-private constructor
 * keeps subclasses inside this package.
 */
public abstract class PaymentMethodInApp implements PaymentMethod {

    /**
     * Result of assignOrder: ORDER_CONSUMED only for a canceled or refunded order that was
     * consumed, ORDER_ASSIGNED when the order now counts for the user, ORDER_UNASSIGNED otherwise.
     */
    private enum OrderAssignment {ORDER_ASSIGNED, ORDER_CONSUMED, ORDER_UNASSIGNED}

    /**
     * Marks non-consumable orders paid one at a time, and applies the batch of assigned orders at
     * the end of sendOrdersToApi.
     */
    private final PaymentMethodInAppPaidSetter paymentSetter;

    /**
     * Raised by sendOrdered(ProductSku) when no current order has the requested SKU; paymentStart
     * reacts by opening the store purchase, and paymentWaitForFinish treats it as success.
     */
    private static class OrderSkuNotFound extends Exception {
        private OrderSkuNotFound() {
            super("Order SKU not found");
        }
    }

    private final PaymentManager paymentManager;
    protected UserManager userManager;
    /**
     * Held around paymentStartPay so that store flows started from paymentStart's error path do
     * not overlap.
     */
    protected final Object lock = new Object();

    PaymentMethodInApp(UserManager userManager, PaymentManager paymentManager) {
        this.userManager = userManager;
        this.paymentManager = paymentManager;

        this.paymentSetter = new PaymentMethodInAppPaidSetter(userManager, this);
    }

    @WorkerThread
    private OrderAssignment assignOrder(User user, Order order, boolean consume) throws Exception {

        // Branches are tried in this order: canceled or refunded, then account-bound
        // subscriptions, then non-consumables, then consumables. A canceled order is never
        // assigned, and with consume false it stays unassigned.
        if (order.isCanceledOrRefunded()) {
            if (consume && consume(order)) {
                return OrderAssignment.ORDER_CONSUMED;
            }

        } else if (order.getSku().isSubscription() && !order.getSku().isAnonymous()) {
            // A subscription tied to an account is assigned only if the API validates it for a
            // non-null user.
            if (validateApiForUser(user, order)) {
                return OrderAssignment.ORDER_ASSIGNED;
            }

        } else if (!order.getSku().isConsumable()) {
            // Non-consumables depend only on paymentSetter.setPaid here, with no API validation
            // step.
            if (paymentSetter.setPaid(order, user)) {
                return OrderAssignment.ORDER_ASSIGNED;
            }

        } else if (validateApiForUser(user, order) && consume(order)) {
            return OrderAssignment.ORDER_ASSIGNED;
        }

        return OrderAssignment.ORDER_UNASSIGNED;
    }

    @WorkerThread
    private void assignOrders(User user, OrderList consumed, OrderList assigned, boolean consume, Order[] orders) throws Exception {
        // An exception from any order ends the loop, and orders processed before it stay in the
        // lists.
        for (final Order order : orders) {
            final OrderAssignment assignment = assignOrder(user, order, consume);
            if (assignment == OrderAssignment.ORDER_CONSUMED) {
                consumed.add(order);
            } else if (assignment == OrderAssignment.ORDER_ASSIGNED) {
                consumed.add(order);
                assigned.add(order);
            }
        }
    }

    private Observable<Order[]> getOrders() {
        return RxUtils.backgroundNewThread(subscriber -> {
            final OrderList orders;
            try {
                // Starts from the subclass's cached store orders and reports them to
                // paymentManager. It then appends unconsumed payments in the Finished state, so
                // orders still waiting to be processed are sent too.
                orders = new OrderList(getOrdersCached());
                paymentManager.updateOrders(this, orders.toArray());
                final Order[] finishedOrders = paymentManager.getUnconsumedFinishedOrders(Payment.State.Finished);
                for (Order order : finishedOrders) {
                    orders.add(order);
                }
                subscriber.onNext(orders.toArray());
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    private Observable<Order> sendOrdered(Order order) {
        return Observable.<Order>create(new Observable.OnSubscribe<Order>() {

            // Emits the order and completes when paymentManager already regards its payment as
            // finished or validated.
            private boolean finishIfPossible(Subscriber<? super Order> subscriber) {
                if (paymentManager.isPaymentFinishedOrValidated(order)) {
                    subscriber.onNext(order);
                    subscriber.onCompleted();
                    return true;
                } else {
                    return false;
                }
            }

            // A failure is overridden by success if the order became finished or validated in the
            // meantime.
            private void finishOrThrow(Subscriber<? super Order> subscriber, Throwable error) {
                if (!finishIfPossible(subscriber)) {
                    subscriber.onError(error);
                }
            }

            @Override
            public void call(Subscriber<? super Order> subscriber) {
                // Skips the store and API round trip when the order is already done.
                if (finishIfPossible(subscriber)) {
                    return;
                }

                getOrders().subscribe(new RxSubscriberSafe<Order[]>() {
                    @Override
                    public void onErrorSafe(Throwable e) {
                        finishOrThrow(subscriber, e);
                    }

                    @Override
                    public void onNext(Order[] orders) {
                        sendOrdersToApi(orders).subscribe(new RxSubscriberSafe<Order[]>() {

                            @Override
                            public void onCompleted() {
                                // The emitted array is not inspected. If the stream completes and
                                // the order is still neither finished nor validated, the caller
                                // gets the validation-failed error.
                                finishOrThrow(subscriber, new ErrorMessageException(R.string.error_purchase_validation_failed));
                            }

                            @Override
                            public void onErrorSafe(Throwable e) {
                                finishOrThrow(subscriber, e);
                            }
                        });
                    }
                });
            }
        }).subscribeOn(RxSchedulers.threadPool);
    }

    private Observable<Order[]> sendOrdersToApi(Order[] orders) {
        return Observable.create((Subscriber<? super Order[]> subscriber) -> {
            // The user may be null; validateApiForUser then returns false, so subscriptions and
            // consumables remain unassigned.
            final User user = userManager.getLoggedIn();
            final OrderList orderedApi = new OrderList();
            final OrderList consumed;

            try {
                consumed = new OrderList();
                try {
                    // assignOrders takes (consumed, assigned). So orderedApi collects every
                    // consumed or assigned order, while the local consumed list gets assigned
                    // orders only.
                    assignOrders(user, orderedApi, consumed, true, orders);
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }

                try {
                    // Payments already validated but not consumed are reassigned without
                    // consuming. Errors are swallowed so that the first pass still reaches
                    // updatePaid.
                    assignOrders(user, orderedApi, consumed, false, paymentManager.getUnconsumedFinishedOrders(Payment.State.Validated));
                } catch (Exception e) {
                    // failures here don't discard the orders assigned above
                }

                paymentSetter.updatePaid(consumed.getList(), user);

                // When nothing was consumed or assigned, an empty array is emitted without
                // refreshing the user.
                if (orderedApi.getList().isEmpty()) {
                    subscriber.onNext(new Order[0]);
                    subscriber.onCompleted();
                    return;
                }

            } catch (Throwable e) {
                subscriber.onError(e);
                return;
            }

            // Refreshes the user's paid state from the server; userPaidChanged is posted on both
            // completion and error.
            userManager.refreshPaid(user).subscribe(new RxSubscriberSafe<User>() {
                @Override
                public void onCompleted() {
                    Events.userPaidChanged.post();
                    subscriber.onCompleted();
                }

                @Override
                public void onErrorSafe(Throwable e) {
                    Events.userPaidChanged.post();
                    subscriber.onError(e);
                }

                @Override
                public void onNext(User user) {
                    final OrderList filtered = new OrderList();
                    for (final Order order : orderedApi.getList()) {
                        try {
                            // With a null refreshed user, only non-consumable orders are kept, and
                            // orders whose SKU is missing are dropped. For example, a consumable
                            // order and a non-consumable order with a null user yield just the
                            // non-consumable one.
                            if (user != null || !order.getSku().isConsumable()) {
                                filtered.add(order);
                            }
                        } catch (ProductSku.MissingSkuException e) {
                        }
                    }
                    subscriber.onNext(filtered.toArray());
                }
            });
        }).subscribeOn(RxSchedulers.threadPool);
    }

    @WorkerThread
    private boolean validateApiForUser(User user, Order order) {
        try {
            // Any exception from the manager also counts as not validated.
            if (user == null) {
                return false;
            }
            return paymentManager.validateOrder(order, user.id) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    @WorkerThread
    public boolean consume(Order order) {
        // An order already marked consumed returns true without another API call. consumeInternal
        // runs only after the API consumed the order, and the local flag is set only when both
        // succeed.
        if (paymentManager.isPaymentConsumed(order)) {
            return true;
        } else if (paymentManager.consumeOrder(order, userManager.getLoggedInId()) && consumeInternal(order)) {
            paymentManager.setPaymentConsumed(order);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Store-specific consumption; returns whether the store accepted it.
     */
    protected abstract boolean consumeInternal(Order order);

    @WorkerThread
    protected PaymentManager.PaymentsWithOrders getPaymentsWithOrders() {
        return paymentManager.getPaymentsWithOrders(this);
    }

    public final Observable<ProductListInfo[]> getPurchasableProducts(boolean exclusive) {
        return RxUtils.backgroundNewThread(subscriber -> {
            final Product[] products;
            try {
                // exclusive limits the lookup to active SKU names.
                products = getProducts((exclusive ? ProductSku.getAllActiveNames() : ProductSku.getAllNames()).toArray(new String[0]));
            } catch (Throwable e) {
                subscriber.onError(e);
                return;
            }
            // A failure to load orders is not passed on: an empty product array is emitted
            // instead, while a failure loading products reaches onError.
            getOrders().subscribe(orders -> {
                final ProductListInfo[] result = new ProductListInfo[products.length];
                for (int i = 0; i < products.length; i++) {
                    final Product product = products[i];
                    int ordersCount = 0;
                    for (final Order order : orders) {
                        try {
                            // SKUs are compared by identity, and a product without a SKU never
                            // matches. For example, two orders for a product's SKU give
                            // ordersCount 2 and false as the third argument.
                            if (product.getSku() != null && product.getSku() == order.getSku()) {
                                ordersCount++;
                            }
                        } catch (ProductSku.MissingSkuException ignored) {
                        }
                    }
                    result[i] = new ProductListInfo(product, ordersCount, ordersCount <= 0);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }, e -> {
                subscriber.onNext(new ProductListInfo[0]);
                subscriber.onCompleted();
            });
        });
    }

    @WorkerThread
    protected boolean hasActive() {
        return paymentManager.hasActive(this);
    }

    @Override
    public final long paymentStart(Activity activity, final User user, final Product product) {
        // The payment is registered first so its id can be returned at once; everything after this
        // runs asynchronously.
        final long paymentId = paymentManager.paymentStart(this, product).getId();

        try {
            // If an existing order of the same SKU validates, it finishes this payment directly.
            // Any error, including OrderSkuNotFound, opens the store purchase instead. If the
            // product has no SKU, the exception is swallowed and neither path runs.
            sendOrdered(product.getSku()).subscribe(new RxSubscriberSafe<Order>() {

                @Override
                public void onNext(Order order) {
                    paymentManager.setFinished(order, null, paymentId);
                }

                @Override
                public void onErrorSafe(Throwable t) {
                    // The store flow runs on a new background thread under lock, and its errors
                    // are dropped by the empty subscriber.
                    RxUtils.backgroundNewThread(subscriber -> {
                        try {
                            synchronized (lock) {
                                paymentStartPay(product, activity, paymentId);
                            }
                            subscriber.onCompleted();
                        } catch (Throwable e) {
                            subscriber.onError(e);
                        }
                    }).subscribe(new RxSubscriberSafe());
                }
            });
        } catch (ProductSku.MissingSkuException ignored) {
        }
        return paymentId;
    }

    protected abstract void paymentStartPay(Product product, Activity activity, long paymentId) throws Throwable;

    @Override
    public final Observable<Order> paymentWaitForFinish(final User user, long paymentId) {
        return RxUtils.backgroundNewThread(subscriber -> {
            paymentManager.paymentWaitForResult(paymentId, user).subscribe(new RxSubscriberSafe<Order>() {
                @Override
                public void onErrorSafe(Throwable e) {
                    subscriber.onError(e);
                }

                @Override
                public void onNext(final Order order) {
                    // The order returned by the store is validated through sendOrdered. An
                    // OrderSkuNotFound error still delivers the unvalidated order and completes.
                    sendOrdered(order).subscribe(new RxSubscriberSafe<Order>() {
                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onErrorSafe(Throwable e) {
                            if (e instanceof OrderSkuNotFound) {
                                subscriber.onNext(order);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(e);
                            }
                        }

                        @Override
                        public void onNext(Order order) {
                            subscriber.onNext(order);
                        }
                    });
                }
            });
        });
    }

    @WorkerThread
    @Override
    public boolean refreshPayments() throws Throwable {
        final User user = userManager.getLoggedIn();

        boolean paidChanged = false;
        // Each order is validated first and only then assigned, without consuming. Per-order
        // exceptions are ignored so one bad order does not stop the rest, and the result is true
        // if any order became assigned.
        for (final Order order : paymentManager.getAllOrders().getList()) {
            try {
                paidChanged |= paymentManager.getAndValidateOrder(this, user, order) != null && assignOrder(user, order, false) == OrderAssignment.ORDER_ASSIGNED;
            } catch (Exception ignored) {
            }
        }

        return paidChanged;
    }

    /**
     * Overloads without a payment id finish the manager's active payment for this method; those
     * given an id or a Payment finish that specific payment.
     */
    @WorkerThread
    protected void setFinished(Order order, boolean success) {
        paymentManager.setFinishedActive(this, order, null, success);
    }

    @WorkerThread
    protected void setFinishedPending(Order order, Payment payment) {
        paymentManager.setFinished(order, null, payment.getId());
    }

    @WorkerThread
    protected void setFinished(Throwable error) {
        paymentManager.setFinishedActive(this, null, error, false);
    }

    @WorkerThread
    protected void setFinished(Throwable error, long paymentId) {
        paymentManager.setFinished(null, error, paymentId);
    }

    @WorkerThread
    protected void setPending(Order order) {
        paymentManager.setPaymentPending(this, order);
    }

    @Override
    public final Observable<Void> synchronizeOrders() {
        // Emits null once the orders are loaded. The API upload is fire-and-forget, so completion
        // does not mean the orders were processed, and its errors are discarded.
        return getOrders().map(orders -> {
            sendOrdersToApi(orders).subscribe(new RxSubscriberSafe<>());
            return null;
        });
    }

    private Observable<Order> sendOrdered(ProductSku sku) {
        return Observable.<Order>create((Subscriber<? super Order> subscriber1) -> {
            // Only whether some order has this SKU is checked here. All orders are then sent to
            // the API, and the SKU's order is looked up among the ones sendOrdersToApi kept.
            getOrders().subscribe(orders -> {
                for (final Order order : orders) {
                    try {
                        if (order.getSku() == sku) {
                            sendOrdersToApi(orders).subscribe(new RxSubscriberSafe<Order[]>() {
                                @Override
                                public void onCompleted() {
                                    subscriber1.onCompleted();
                                }

                                @Override
                                public void onErrorSafe(@Nullable Throwable e) {
                                    subscriber1.onError(e);
                                }

                                @Override
                                public void onNext(Order[] orders) {
                                    try {
                                        for (final Order order : orders) {
                                            if (order.getSku() == sku) {
                                                subscriber1.onNext(order);
                                                subscriber1.onCompleted();
                                                return;
                                            }
                                        }
                                        // The SKU's order did not come back from the API pass,
                                        // because it was neither consumed nor assigned, or it was
                                        // filtered out.
                                        subscriber1.onError(new Exception("Order error"));
                                    } catch (ProductSku.MissingSkuException e) {
                                        subscriber1.onError(e);
                                    }
                                }
                            });
                            return;
                        }
                    } catch (ProductSku.MissingSkuException ignored) {
                    }
                }
                // Reached only when no loaded order has the requested SKU.
                subscriber1.onError(new OrderSkuNotFound());
            }, subscriber1::onError);
        }).subscribeOn(RxSchedulers.threadPool);
    }
}

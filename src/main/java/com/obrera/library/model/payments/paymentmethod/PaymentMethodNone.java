/*
 * Implements PaymentMethod for a build with no store: order and product lookups return empty
 * arrays, the activity lifecycle callbacks do nothing, and the payment calls return markers
 * instead of doing work. Callers therefore see no orders and no products, no order counts as
 * delivered, and waiting on any payment fails.
 */
package com.obrera.library.model.payments.paymentmethod;

import android.app.Activity;

import com.activeandroid.Model;
import com.obrera.library.model.User;
import com.obrera.library.model.payments.Order;
import com.obrera.library.model.payments.Payment;
import com.obrera.library.model.payments.Product;

import org.json.JSONObject;

import rx.Observable;

/**
 * For builds without a store: there is nothing to buy and no order.
 */
public class PaymentMethodNone implements PaymentMethod {

	@Override
	public Id getId() {
		return Id.None;
	}

	@Override
	public Order[] getOrdersCached() {
		return new Order[0];
	}

	@Override
	public Order[] getOrdersUncached() {
		return new Order[0];
	}

	@Override
	public Product[] getProducts(String... names) {
		return new Product[0];
	}

	@Override
	public boolean isOrderDelivered(Order order) {
		return false;
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public Model parsePayment(Payment payment, Order order, JSONObject crypted) {
		return null;
	}

	/**
	 * No payment is started, so the id names none.
	 */
	@Override
	public long paymentStart(Activity activity, User user, Product product) {
		return -1;
	}

	@Override
	public Observable<Order> paymentWaitForFinish(User user, long paymentId) {
		// Fails through the Observable rather than by throwing, so subscribers get the exception
		// in onError.
		return Observable.error(new UnsupportedOperationException("No payment method"));
	}

	@Override
	public boolean refreshPayments() {
		return false;
	}

	@Override
	public Observable<Void> synchronizeOrders() {
		// Emits a single null item and completes, so a chain waiting on synchronization goes on as
		// if it had succeeded.
		return Observable.just(null);
	}
}

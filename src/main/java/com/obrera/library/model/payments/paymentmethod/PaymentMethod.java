package com.obrera.library.model.payments.paymentmethod;

import android.app.Activity;

import androidx.annotation.WorkerThread;

import com.activeandroid.Model;
import com.obrera.library.model.User;
import com.obrera.library.model.payments.Order;
import com.obrera.library.model.payments.Payment;
import com.obrera.library.model.payments.Product;

import org.json.JSONObject;

import rx.Observable;

/**
 * A store the app takes payments through, chosen by ApplicationConfiguration.paymentProvider().
 */
public interface PaymentMethod {

	/**
	 * The id is stored in Payment.method, so it must not change.
	 */
	enum Id {
		None(0),
		Google(1);

		private final int id;

		Id(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	Id getId();

	/**
	 * Orders the store holds on the device now.
	 */
	@WorkerThread
	Order[] getOrdersCached() throws Throwable;

	/**
	 * Orders from the store's purchase history.
	 */
	@WorkerThread
	Order[] getOrdersUncached() throws Throwable;

	@WorkerThread
	Product[] getProducts(String... names) throws Throwable;

	/**
	 * True once the store has been told that the order was delivered.
	 */
	@WorkerThread
	boolean isOrderDelivered(Order order);

	void onCreate(Activity activity);

	void onDestroy();

	void onResume();

	/**
	 * Fills the payment from the server's decrypted answer on the order; null when the answer
	 * does not confirm it.
	 */
	Model parsePayment(Payment payment, Order order, JSONObject crypted) throws Exception;

	/**
	 * Starts a purchase and returns the id of its payment.
	 */
	long paymentStart(Activity activity, User user, Product product);

	Observable<Order> paymentWaitForFinish(User user, long paymentId);

	/**
	 * Returns true when the user's paid state changed.
	 */
	@WorkerThread
	boolean refreshPayments() throws Throwable;

	Observable<Void> synchronizeOrders();
}

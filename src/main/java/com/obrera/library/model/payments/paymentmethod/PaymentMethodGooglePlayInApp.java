/*
 * Runs purchases through Google Play Billing and turns the store's purchases into Orders. A
 * GooglePlayInAppRequests object, built over a connection that reports back to this class, does
 * every store call. Purchases and history records pass through createOrder, which drops those that
 * cannot be verified. paymentStartPay only launches the purchase flow; the result arrives later in
 * onPurchasesUpdated, which finishes the payment through the base class's setFinished.
 */
package com.obrera.library.model.payments.paymentmethod;

import android.app.Activity;

import com.activeandroid.Model;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.Order;
import com.obrera.library.model.payments.Payment;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.ProductSku;
import com.obrera.library.model.payments.paymentmethod.googleplayinapp.GooglePlayInAppConnection;
import com.obrera.library.model.payments.paymentmethod.googleplayinapp.GooglePlayInAppRequests;
import com.obrera.library.model.payments.paymentmethod.googleplayinapp.GooglePlayInAppResponseException;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchases through Google Play Billing. Orders count only when their signature verifies with
 * the app's public key; the server then validates them (see PaymentMethodInApp).
 */
public class PaymentMethodGooglePlayInApp extends PaymentMethodInApp implements PurchasesUpdatedListener {

	private final Application application;
	private final ApplicationConfiguration configuration;
	private final GooglePlayInAppRequests requests;

	@Inject
	public PaymentMethodGooglePlayInApp(UserManager userManager, PaymentManager paymentManager, Application application, ApplicationConfiguration configuration) {
		super(userManager, paymentManager);
		this.application = application;
		this.configuration = configuration;
		// The connection gets this object as its PurchasesUpdatedListener, so store results reach
		// onPurchasesUpdated; the requests also share the lock inherited from the base class.
		this.requests = new GooglePlayInAppRequests(application, new GooglePlayInAppConnection(application, this), lock);
	}

	/**
	 * Null when the signature does not verify.
	 */
	private Order createOrder(String signature, String data) {
		// Without a public key in the configuration, every purchase yields null, so no order is
		// counted.
		return signature == null || data == null || configuration.getPublicKey() == null ? null : Order.Companion.create(signature, data, configuration.getPublicKey());
	}

	@Override
	protected boolean consumeInternal(Order order) {
		// An order missing its data or signature is never sent to the store and reports false.
		return order.data != null && order.signature != null && requests.consume(order.data, order.signature);
	}

	@Override
	public Id getId() {
		return Id.Google;
	}

	@Override
	public Order[] getOrdersCached() {
		final List<Order> orders = new ArrayList<>();
		// Purchases that fail verification are dropped silently, so the result can be shorter than
		// the store's list.
		for (final Purchase purchase : requests.queryPurchases()) {
			final Order order = createOrder(purchase.getSignature(), purchase.getOriginalJson());
			if (order != null) {
				orders.add(order);
			}
		}
		return orders.toArray(new Order[0]);
	}

	@Override
	public Order[] getOrdersUncached() {
		final List<Order> orders = new ArrayList<>();
		for (final PurchaseHistoryRecord record : requests.queryPurchasesUnCached()) {
			final Order order = createOrder(record.getSignature(), record.getOriginalJson());
			if (order != null) {
				orders.add(order);
			}
		}
		return orders.toArray(new Order[0]);
	}

	@Override
	public Product[] getProducts(String... names) {
		// Products follow the order of the store's answer, not of names; a name the store does not
		// know yields no product.
		final List<SkuDetails> details = requests.getSkuDetails(Arrays.asList(names));
		final Product[] products = new Product[details.size()];
		for (int i = 0; i < products.length; i++) {
			final SkuDetails item = details.get(i);
			// The price amount is in micros, so a price of 1.99 arrives as 1990000.
			products[i] = new Product(item.getSku(), item.getPriceAmountMicros(), item.getPriceCurrencyCode(), item.getPrice());
		}
		return products;
	}

	public String[] getSupportedBillingTypes() {
		return requests.getSupportedBillingTypes();
	}

	/**
	 * Acknowledges the store's purchase of the order; false when the store does not hold it.
	 */
	@Override
	public boolean isOrderDelivered(Order order) {
		try {
			// Without a signature there is nothing to look up, so the result is false. An order
			// whose SKU is missing also ends as false through the catch below.
			final Purchase purchase = order.signature == null ? null : requests.find(order.getSku().name, order.signature);
			return purchase != null && requests.acknowledge(purchase);
		} catch (ProductSku.MissingSkuException e) {
			return false;
		}
	}

	/**
	 * The billing client keeps its own connection, so the activity's lifecycle needs nothing.
	 */
	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * The server confirms an order with {"success":"true", "purchase":{...}}.
	 */
	@Override
	public Model parsePayment(Payment payment, Order order, JSONObject crypted) throws JSONException {
		// optString gives "" for a missing key, so the answer must carry "success" as "true" and
		// also hold "purchase". Otherwise the payment is left unchanged.
		if (!"true".equals(crypted.optString("success")) || !crypted.has("purchase")) {
			return null;
		}
		payment.setOrder(order);
		payment.state = Payment.State.Validated.id;
		// An existing finish date is kept, so validating the same payment again does not move it.
		if (payment.dateFinished == null) {
			payment.dateFinished = new Date();
		}
		return payment;
	}

	/**
	 * The store's answer arrives in onPurchasesUpdated. A flow that cannot start finishes the
	 * payment with its error.
	 */
	@Override
	protected void paymentStartPay(Product product, Activity activity, long paymentId) {
		try {
			// Errors in launching the flow, such as an unknown SKU, end the payment at once
			// instead of waiting for a callback.
			requests.purchase(activity, product.getSku().name);
		} catch (Throwable e) {
			setFinished(e, paymentId);
		}
	}

	/**
	 * Finishes the started payment with the store's result, on a worker thread.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// The work runs on a new thread, so the store's callback returns at once.
		RxUtils.backgroundNewThread(subscriber -> {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
				for (final Purchase purchase : purchases) {
					final Order order = createOrder(purchase.getSignature(), purchase.getOriginalJson());
					if (order != null) {
						// Each verified purchase in the result finishes with its own order.
						setFinished(order, true);
					} else {
						setFinished(new Exception("Purchase signature not valid"));
					}
				}
			} else {
				// Any response other than OK, or OK with no purchases, finishes with an exception
				// that carries the billing result.
				setFinished(new GooglePlayInAppResponseException(application, billingResult));
			}
			subscriber.onCompleted();
		}).subscribe(new RxSubscriberSafe<>());
	}
}

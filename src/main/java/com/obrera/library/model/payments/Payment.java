/*
 * Stored ActiveAndroid payment record: its columns keep the method id, the price in micros with
 * its currency, a state id, error text, start and finish dates, and the purchase serialized as
 * JSON bytes. Orders go in through setOrder and come back through createOrder, which needs
 * hasOrder to be true.
 */
package com.obrera.library.model.payments;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.obrera.library.model.payments.paymentmethod.PaymentMethod;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment extends Model {

	/**
	 * The state column stores these ids, not ordinals, so each value must stay stable for rows
	 * already saved.
	 */
	public enum State {
		Unknown(0),
		Started(10),
		StartedAndPending(15),
		Finished(20),
		Validated(30),
		Consumed(40),
		Failed(50);

		public final int id;

		State(int id) {
			this.id = id;
		}

	}

	@Column(name = "method")
	public int method;

	@Column(name = "price")
	public Long priceMicros = null;

	@Column(name = "price_currency")
	public String priceCurrency = null;

	@Column(name = "state")
	public int state = State.Unknown.id;

	@Column(name = "error")
	public String error;

	@Column(name = "date_started")
	public Date dateStarted;

	@Column(name = "date_finished")
	public Date dateFinished;

	@Column(name = "purchase")
	public byte[] order;

	public static String getMethodTitle(int methodId) {
		if (methodId == PaymentMethod.Id.Google.getId()) {
			return "Google Play Store";
		}

		return "Unknown";
	}

	public Order createOrder() throws JSONException {
		if (order == null) {
			throw new JSONException("Empty payment purchase");
		}
		// Decodes with the platform default charset, which matches getBytes in setOrder.
		return Order.Companion.create(new JSONObject(new String(order)));
	}

	public boolean hasOrder() {
		return order != null;
	}

	public void setMethod(PaymentMethod method) {
		this.method = method.getId().getId();
	}

	public void setOrder(Order order) throws JSONException {
		this.order = order == null ? null : order.toJSON().toString().getBytes();
	}

	/**
	 * A null product leaves any earlier price and currency untouched.
	 */
	public void setPrice(Product product) {
		if (product != null) {
			this.priceMicros = product.getPriceMicros();
			this.priceCurrency = product.priceCurrencyCode;
		}
	}

}

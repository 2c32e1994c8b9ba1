package com.obrera.library.app;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.payments.paymentmethod.PaymentMethod;

/**
 * The paid app: nothing is sold in the app; the Play licence decides whether the user has paid,
 * and until it does the catalog stays locked as in the free app.
 */
public class AppPaidConfiguration extends AppConfiguration {

	public AppPaidConfiguration(Application context) {
		super(context, context.getString(R.string.google_play_license_key));
	}

	@Override
	public Licensing licensingType() {
		return Licensing.Google;
	}

	@Override
	public PaymentMethod.Id paymentProvider() {
		return PaymentMethod.Id.None;
	}
}

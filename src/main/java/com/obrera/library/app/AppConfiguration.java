package com.obrera.library.app;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.payments.paymentmethod.PaymentMethod;

/**
 * The free app: no licence check, the catalog and the rest are bought through Google Play in-app
 * purchases, and purchases (or a rewarded ad) unlock single items.
 */
public class AppConfiguration extends ApplicationConfiguration {

	/**
	 * The catalog of the built-in database that this app shows.
	 */
	static final int CATALOG_ID = 1;

	public AppConfiguration(Application context) {
		this(context, null);
	}

	AppConfiguration(Application context, String publicKey) {
		super(context, CATALOG_ID, publicKey);
	}

	@Override
	public Licensing licensingType() {
		return Licensing.None;
	}

	@Override
	public boolean enableWishlistDialog() {
		return true;
	}

	@Override
	public boolean enableWishlistPdfLinks() {
		return true;
	}

	@Override
	public boolean enableFacebookEventsLogger() {
		return enableFacebook();
	}

	@Override
	public boolean enablePushNotifications() {
		return true;
	}

	@Override
	public PaymentMethod.Id paymentProvider() {
		return PaymentMethod.Id.Google;
	}

	@Override
	public boolean allowPurchaseWithFreeUnlocks() {
		return true;
	}

	@Override
	public boolean purchaseUnlocksItems() {
		return true;
	}

	@Override
	public boolean isRateUsEnabled() {
		return true;
	}

	@Override
	public boolean onlyAnonymous() {
		return false;
	}
}

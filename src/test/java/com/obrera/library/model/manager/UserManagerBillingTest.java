/*
 * Starts the whole app, swaps the public key in its ApplicationConfiguration for a freshly
 * generated RSA key by reflection, and queues a purchase in BillingClient.purchasesSetByTests
 * whose signature that key did not make. The Google payment method must then hold no orders and
 * refreshPayments must return false. The user must be neither paid nor free to use all catalog
 * items.
 */
package com.obrera.library.model.manager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.obrera.library.AppHost;
import com.obrera.library.ServerTest;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.payments.paymentmethod.PaymentMethod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The billing stand-in from the started app: a store purchase the app's key did not sign leaves
 * the user unpaid and the catalog locked.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserManagerBillingTest extends ServerTest {

	@After
	public void tearDown() {
		// The purchase list is static, so it is emptied after each test.
		BillingClient.purchasesSetByTests.clear();
	}

	@Test
	public void storePurchaseNotSignedWithTheAppKeyLeavesUserUnpaid() throws Throwable {
		AppHost.startMain();
		// the app holds a store key, which did not sign the purchase
		final Field key = ApplicationConfiguration.class.getDeclaredField("publicKey");
		key.setAccessible(true);
		// A key pair made on each run means the queued signature cannot verify against it; the key
		// is stored as Base64 of the public key's X.509 encoding.
		key.set(Application.getComponent().getApplicationConfiguration(), Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded()));
		BillingClient.purchasesSetByTests.add(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"catalog1\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", "c2lnbmF0dXJl"));
		final UserManager userManager = Application.getComponent().getUserManager();
		final PaymentMethod method = userManager.paymentManager.get().getPaymentMethod();

		assertEquals(PaymentMethod.Id.Google, method.getId());
		assertEquals(0, method.getOrdersCached().length);
		assertFalse(method.refreshPayments());
		assertFalse(userManager.getIsPaidFromAnySource(null));
		assertFalse(userManager.canUseAllCatalogItems(null));
	}
}

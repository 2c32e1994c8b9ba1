package com.obrera.library.model.manager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.obrera.library.application.Application;
import com.obrera.library.model.payments.paymentmethod.PaymentMethod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UserManagerBillingTest {

	@After
	public void tearDown() {
		BillingClient.purchasesSetByTests.clear();
	}

	@Test
	public void storePurchaseNotSignedWithTheAppKeyLeavesUserUnpaid() throws Throwable {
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

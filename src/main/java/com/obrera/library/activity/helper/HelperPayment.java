package com.obrera.library.activity.helper;

import android.app.Activity;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LifecycleOwner;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.Product;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

import javax.inject.Inject;

import rx.Observable;

/**
 * Opens the purchase dialog for each purchase asked for, and runs a payment for the dialog's
 * pages: starts it with the payment method and waits until the order is validated.
 */
public class HelperPayment {
	@Inject
	protected ApplicationConfiguration configuration;
	@Inject
	protected StatisticsManager statisticsManager;
	@Inject
	protected PaymentManager paymentsManager;
	@Inject
	protected MenuManager menuManager;
	@Inject
	protected DialogLauncher dialogLauncher;
	@Inject
	protected LogRecordManager logRecordManager;
	@Inject
	protected HelperProjectPersistence helperProjectPersistence;

	@Inject
	public HelperPayment() {
	}

	/**
	 * Each Events.purchase posted while owner lives opens the purchase dialog once.
	 */
	public void onCreate(LifecycleOwner owner) {
		Events.purchase.observe(owner, event -> {
			if (event != null) {
				Events.purchase.setValue(null);
				dialogLauncher.create(PurchaseDialog.class)
						.setArguments(PurchaseDialog.createArguments(event.getType(), event.getItemId(), false))
						.launch();
			}
		});
	}

	/**
	 * Starts the payment with the payment method and returns its id.
	 */
	@WorkerThread
	public long paymentStart(User user, Activity activity, Product product) {
		return paymentsManager.purchase(user, product, activity);
	}

	/**
	 * Completes on the main thread once the order is validated and the paid state refreshed; a
	 * purchase made to save a project to a file then saves the open project. Failures are logged.
	 */
	public Observable<Void> paymentWaitForFinish(User user, long paymentId, Product product, boolean saveToFile) {
		return paymentsManager.waitForPaymentToFinish(user, paymentId)
				.<Void>flatMap(order -> saveToFile
						? helperProjectPersistence.saveFromCache().<Void>map(id -> null)
						: Observable.<Void>just(null))
				.observeOn(RxSchedulers.mainThread)
				.doOnError(e -> logRecordManager.saveAndPost(new LogRecord("purchase", product == null ? null : product.catalogItemId, e)));
	}
}

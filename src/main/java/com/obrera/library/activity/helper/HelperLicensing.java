/*
 * Licence check bridge. check reads the device id and starts a check on the injected
 * LicenseChecker, keeping a closure that ends it. The checker answers through the three callbacks.
 * authorized marks the user paid and clears refusal; the other two mark the user unpaid, post the
 * reason and request the LicenseCheck screen. refusal is set with postValue, which may be called
 * from any thread.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.user.LicenseCheck;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.licensing.LicenseChecker;
import com.obrera.library.services.licensing.LicenseCheckerCallback;
import com.obrera.library.services.licensing.LicenseSignatureValidator;

import javax.inject.Inject;

/**
 * Runs the store's licence check in builds that have one. The answer sets the user's paid-by-licence
 * state; a refusal, or no answer, opens the LicenseCheck screen, which shows why.
 */
public class HelperLicensing implements LicenseCheckerCallback {

	private final UserManager userManager;
	private final ApplicationConfiguration configuration;
	/**
	 * The wildcard type is captured by validate's type parameter so the checker's running token
	 * can be typed.
	 */
	private final LicenseChecker<?> checker;
	private final PaymentManager paymentManager;
	/**
	 * Null while licensed or not checked yet, else why the licence is refused.
	 */
	private final MutableLiveData<ErrorMessageException> refusal = new MutableLiveData<>(null);
	/**
	 * Ends the running check; null before the first check.
	 */
	private Runnable destroyRunning = null;

	@Inject
	public HelperLicensing(UserManager userManager, ApplicationConfiguration configuration, LicenseChecker<?> checker, PaymentManager paymentManager) {
		this.userManager = userManager;
		this.configuration = configuration;
		this.checker = checker;
		this.paymentManager = paymentManager;
	}

	public LiveData<ErrorMessageException> getRefusal() {
		return refusal;
	}

	/**
	 * Starts a check, ending the one before; builds without licensing check nothing.
	 */
	public void check(AppCompatActivity activity) {
		// With no licensing, refusal stays null and the paid-by-licence state is left untouched.
		if (configuration.licensingType() == ApplicationConfiguration.Licensing.None) {
			return;
		}
		if (destroyRunning != null) {
			destroyRunning.run();
		}
		// ANDROID_ID identifies the device to both the checker and the signature validator.
		final String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		destroyRunning = validate(checker, activity, deviceId);
	}

	/**
	 * T ties the token returned by validate to the same checker's destroy, so the closure can end
	 * exactly this check.
	 */
	private <T> Runnable validate(LicenseChecker<T> checker, Activity activity, String deviceId) {
		final T running = checker.validate(activity, deviceId, configuration, new LicenseSignatureValidator(paymentManager, deviceId), this);
		return () -> checker.destroy(running);
	}

	@Override
	public void authorized() {
		userManager.setPaidByLicense(true);
		// Clearing refusal after a successful check removes a reason posted by an earlier refusal.
		refusal.postValue(null);
	}

	@Override
	public void failedRetry() {
		// No definite answer is handled like a denial, with a message asking to retry.
		refused(new ErrorMessageException(R.string.error_license_retry));
	}

	@Override
	public void denied(ErrorMessageException error) {
		refused(error);
	}

	private void refused(ErrorMessageException error) {
		// The unpaid state and the posted reason are set before the LicenseCheck screen is
		// requested, so that screen has a reason to show.
		userManager.setPaidByLicense(false);
		refusal.postValue(error);
		new ContentRequestBuilder(LicenseCheck.class, null).request();
	}
}

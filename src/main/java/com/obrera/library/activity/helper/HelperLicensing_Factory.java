/*
 * Builds HelperLicensing from a user manager, the application configuration, a license checker and
 * a payment manager. Each value is fetched from its own provider whenever get is called.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.licensing.LicenseChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperLicensing_Factory implements Factory<HelperLicensing> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  /**
   * The wildcard type lets any LicenseChecker be supplied; this factory only passes it through to
   * the HelperLicensing constructor.
   */
  private final Provider<LicenseChecker<?>> checkerProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  public HelperLicensing_Factory(Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<LicenseChecker<?>> checkerProvider,
      Provider<PaymentManager> paymentManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.configurationProvider = configurationProvider;
    this.checkerProvider = checkerProvider;
    this.paymentManagerProvider = paymentManagerProvider;
  }

  /**
   * Fetches the four dependencies in constructor order and returns a new HelperLicensing. An
   * exception from any provider stops construction.
   */
  @Override
  public HelperLicensing get() {
    return newInstance(userManagerProvider.get(), configurationProvider.get(), checkerProvider.get(), paymentManagerProvider.get());
  }

  public static HelperLicensing_Factory create(Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<LicenseChecker<?>> checkerProvider,
      Provider<PaymentManager> paymentManagerProvider) {
    return new HelperLicensing_Factory(userManagerProvider, configurationProvider, checkerProvider, paymentManagerProvider);
  }

  /**
   * Builds the helper from objects the caller already holds, without the providers.
   */
  public static HelperLicensing newInstance(UserManager userManager,
      ApplicationConfiguration configuration, LicenseChecker<?> checker,
      PaymentManager paymentManager) {
    return new HelperLicensing(userManager, configuration, checker, paymentManager);
  }
}

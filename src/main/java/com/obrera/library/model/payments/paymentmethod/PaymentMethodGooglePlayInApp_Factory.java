/*
 * Builds `PaymentMethodGooglePlayInApp` objects for Dagger from four dependency providers.
 * `create` only stores the providers and resolves nothing at that point. Each `get()` pulls one
 * value from every provider and passes them to `newInstance`, so every call constructs a new
 * payment method. `newInstance` also lets callers that already hold the dependencies construct one
 * directly.
 */
package com.obrera.library.model.payments.paymentmethod;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.PaymentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentMethodGooglePlayInApp_Factory implements Factory<PaymentMethodGooglePlayInApp> {
  /**
   * Providers are resolved lazily in `get()`, not when the factory is built.
   */
  private final Provider<UserManager> userManagerProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  public PaymentMethodGooglePlayInApp_Factory(Provider<UserManager> userManagerProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    this.userManagerProvider = userManagerProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public PaymentMethodGooglePlayInApp get() {
    // Whether repeated calls share the same manager or configuration objects depends on how each
    // provider is bound, not on this factory.
    return newInstance(userManagerProvider.get(), paymentManagerProvider.get(), applicationProvider.get(), configurationProvider.get());
  }

  public static PaymentMethodGooglePlayInApp_Factory create(
      Provider<UserManager> userManagerProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    return new PaymentMethodGooglePlayInApp_Factory(userManagerProvider, paymentManagerProvider, applicationProvider, configurationProvider);
  }

  public static PaymentMethodGooglePlayInApp newInstance(UserManager userManager,
      PaymentManager paymentManager, Application application,
      ApplicationConfiguration configuration) {
    // Arguments are passed by position, so their order must match the constructor's parameter
    // order.
    return new PaymentMethodGooglePlayInApp(userManager, paymentManager, application, configuration);
  }
}

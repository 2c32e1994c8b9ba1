/*
 * Supplies UserRememberAdapterPayments instances to Dagger. Each get() fetches a PaymentManager
 * from the single stored provider and passes it to newInstance, which calls the constructor.
 */
package com.obrera.library.model.manager.user;

import com.obrera.library.model.payments.PaymentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRememberAdapterPayments_Factory implements Factory<UserRememberAdapterPayments> {
  private final Provider<PaymentManager> paymentsProvider;

  public UserRememberAdapterPayments_Factory(Provider<PaymentManager> paymentsProvider) {
    this.paymentsProvider = paymentsProvider;
  }

  @Override
  public UserRememberAdapterPayments get() {
    // A new adapter is created on each call. Whether adapters share a PaymentManager depends on
    // the provider.
    return newInstance(paymentsProvider.get());
  }

  public static UserRememberAdapterPayments_Factory create(
      Provider<PaymentManager> paymentsProvider) {
    return new UserRememberAdapterPayments_Factory(paymentsProvider);
  }

  public static UserRememberAdapterPayments newInstance(PaymentManager payments) {
    return new UserRememberAdapterPayments(payments);
  }
}

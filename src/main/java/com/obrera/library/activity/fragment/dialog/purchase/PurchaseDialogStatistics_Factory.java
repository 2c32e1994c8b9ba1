/*
 * Builds PurchaseDialogStatistics objects. The Application is taken from the held provider on each
 * get(), while newInstance builds one for a caller that already has the Application.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new PurchaseDialogStatistics on every get(); the component scopes it.
 */
public final class PurchaseDialogStatistics_Factory implements Factory<PurchaseDialogStatistics> {
  private final Provider<Application> applicationProvider;

  public PurchaseDialogStatistics_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PurchaseDialogStatistics get() {
    // No instance is kept here, so each call builds a new object.
    return newInstance(applicationProvider.get());
  }

  public static PurchaseDialogStatistics_Factory create(Provider<Application> applicationProvider) {
    return new PurchaseDialogStatistics_Factory(applicationProvider);
  }

  public static PurchaseDialogStatistics newInstance(Application application) {
    return new PurchaseDialogStatistics(application);
  }
}

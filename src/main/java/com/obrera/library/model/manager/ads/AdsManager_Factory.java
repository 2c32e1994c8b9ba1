/*
 * Builds an AdsManager from six providers that are only stored when the factory is made. Each
 * get() call asks the Application and ConfigManager providers for values at once. The other four
 * managers are wrapped in Lazy handles, so their providers are not called until AdsManager first
 * asks for them. Nothing is resolved before get() runs.
 */
package com.obrera.library.model.manager.ads;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.ConfigManager;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.PaymentManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdsManager_Factory implements Factory<AdsManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<UnlockedItemManager> unlockedItemManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  public AdsManager_Factory(
      Provider<Application> applicationProvider,
      Provider<UserManager> userManagerProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.userManagerProvider = userManagerProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.unlockedItemManagerProvider = unlockedItemManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.configManagerProvider = configManagerProvider;
  }

  public static AdsManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<UserManager> userManagerProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    return new AdsManager_Factory(
        applicationProvider,
        userManagerProvider,
        paymentManagerProvider,
        unlockedItemManagerProvider,
        installationManagerProvider,
        configManagerProvider);
  }

  /**
   * Static entry that skips the providers: the caller passes ready values and Lazy handles, so an
   * AdsManager can also be built by hand outside the graph.
   */
  public static AdsManager newInstance(
      Application application,
      Lazy<UserManager> userManager,
      Lazy<PaymentManager> paymentManager,
      Lazy<UnlockedItemManager> unlockedItemManager,
      Lazy<InstallationManager> installationManager,
      ConfigManager configManager) {
    return new AdsManager(
        application,
        userManager,
        paymentManager,
        unlockedItemManager,
        installationManager,
        configManager);
  }

  @Override
  public AdsManager get() {
    // Application and ConfigManager are resolved here. If either provider throws, the error
    // propagates and no AdsManager is made. Each DoubleCheck.lazy call makes a fresh handle for
    // this AdsManager. That handle calls its provider at most once, on first get(), and returns
    // the cached value after that.
    return newInstance(
        applicationProvider.get(),
        DoubleCheck.lazy(userManagerProvider),
        DoubleCheck.lazy(paymentManagerProvider),
        DoubleCheck.lazy(unlockedItemManagerProvider),
        DoubleCheck.lazy(installationManagerProvider),
        configManagerProvider.get());
  }
}

/*
 * Sets the helperLicensing and menuManager fields of a LicenseCheck from two providers.
 * injectMembers performs one get() per field and writes each value directly through a public
 * static method, which callers can also use on its own.
 */
package com.obrera.library.activity.fragment.user;

import com.obrera.library.activity.helper.HelperLicensing;
import com.obrera.library.model.manager.MenuManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LicenseCheck_MembersInjector implements MembersInjector<LicenseCheck> {
  private final Provider<HelperLicensing> helperLicensingProvider;

  private final Provider<MenuManager> menuManagerProvider;

  /**
   * Providers are stored rather than resolved, so nothing is fetched until injectMembers runs.
   */
  public LicenseCheck_MembersInjector(Provider<HelperLicensing> helperLicensingProvider,
      Provider<MenuManager> menuManagerProvider) {
    this.helperLicensingProvider = helperLicensingProvider;
    this.menuManagerProvider = menuManagerProvider;
  }

  public static MembersInjector<LicenseCheck> create(
      Provider<HelperLicensing> helperLicensingProvider,
      Provider<MenuManager> menuManagerProvider) {
    return new LicenseCheck_MembersInjector(helperLicensingProvider, menuManagerProvider);
  }

  @Override
  public void injectMembers(LicenseCheck instance) {
    // The two assignments are independent of each other; each one overwrites whatever the field
    // held before.
    injectHelperLicensing(instance, helperLicensingProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.LicenseCheck.helperLicensing")
  public static void injectHelperLicensing(LicenseCheck instance,
      HelperLicensing helperLicensing) {
    instance.helperLicensing = helperLicensing;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.LicenseCheck.menuManager")
  public static void injectMenuManager(LicenseCheck instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }
}

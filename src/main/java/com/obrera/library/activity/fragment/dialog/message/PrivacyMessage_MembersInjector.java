/*
 * Dagger members injector for PrivacyMessage. It keeps one PrivacyManager provider, and
 * injectMembers writes a value from it into the dialog's privacyManager field through the static
 * injectPrivacyManager method. PrivacyMessage's initialize relies on this field being set before
 * setup reads or writes agreement.
 */
package com.obrera.library.activity.fragment.dialog.message;

import com.obrera.library.model.manager.PrivacyManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class PrivacyMessage_MembersInjector implements MembersInjector<PrivacyMessage> {
  private final Provider<PrivacyManager> privacyManagerProvider;

  public PrivacyMessage_MembersInjector(Provider<PrivacyManager> privacyManagerProvider) {
    this.privacyManagerProvider = privacyManagerProvider;
  }

  public static MembersInjector<PrivacyMessage> create(
      Provider<PrivacyManager> privacyManagerProvider) {
    return new PrivacyMessage_MembersInjector(privacyManagerProvider);
  }

  @Override
  public void injectMembers(PrivacyMessage instance) {
    // Calls get() on the provider for each injected instance.
    injectPrivacyManager(instance, privacyManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.message.PrivacyMessage.privacyManager")
  public static void injectPrivacyManager(PrivacyMessage instance, PrivacyManager privacyManager) {
    instance.privacyManager = privacyManager;
  }
}

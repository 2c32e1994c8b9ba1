/*
 * Dagger members injector for UserMessage. It keeps a single LanguageManager provider, and
 * injectMembers writes one value from it into the instance's languageManager field through the
 * static injectLanguageManager method. That static method can also set the field directly without
 * creating an injector.
 */
package com.obrera.library.activity.fragment.dialog.message;

import com.obrera.library.model.manager.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class UserMessage_MembersInjector implements MembersInjector<UserMessage> {
  private final Provider<LanguageManager> languageManagerProvider;

  public UserMessage_MembersInjector(Provider<LanguageManager> languageManagerProvider) {
    this.languageManagerProvider = languageManagerProvider;
  }

  public static MembersInjector<UserMessage> create(
      Provider<LanguageManager> languageManagerProvider) {
    return new UserMessage_MembersInjector(languageManagerProvider);
  }

  @Override
  public void injectMembers(UserMessage instance) {
    // Calls get() on the provider each time an instance is injected.
    injectLanguageManager(instance, languageManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.message.UserMessage.languageManager")
  public static void injectLanguageManager(UserMessage instance,
      LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }
}

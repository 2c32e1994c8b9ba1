/*
 * Supplies UserEmptyEmail instances to Dagger. get() pulls a MessageManager, a MenuManager and
 * SharedPreferences from the stored providers, in that order, and passes them to newInstance,
 * which calls the constructor. All three are resolved eagerly, so every dependency exists before
 * UserEmptyEmail is built.
 */
package com.obrera.library.model.manager.user;

import android.content.SharedPreferences;

import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserEmptyEmail_Factory implements Factory<UserEmptyEmail> {
  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public UserEmptyEmail_Factory(Provider<MessageManager> messageManagerProvider,
      Provider<MenuManager> menuManagerProvider, Provider<SharedPreferences> preferencesProvider) {
    this.messageManagerProvider = messageManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public UserEmptyEmail get() {
    // Nothing is cached here, so each call constructs a fresh UserEmptyEmail, though the providers
    // may return shared objects.
    return newInstance(messageManagerProvider.get(), menuManagerProvider.get(), preferencesProvider.get());
  }

  public static UserEmptyEmail_Factory create(Provider<MessageManager> messageManagerProvider,
      Provider<MenuManager> menuManagerProvider, Provider<SharedPreferences> preferencesProvider) {
    return new UserEmptyEmail_Factory(messageManagerProvider, menuManagerProvider, preferencesProvider);
  }

  /**
   * Skips the providers entirely, so a caller can build the object from instances it already
   * holds.
   */
  public static UserEmptyEmail newInstance(MessageManager messageManager, MenuManager menuManager,
      SharedPreferences preferences) {
    return new UserEmptyEmail(messageManager, menuManager, preferences);
  }
}

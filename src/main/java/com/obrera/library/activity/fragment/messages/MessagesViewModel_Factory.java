/*
 * Creates MessagesViewModel objects for Dagger from a single MessageManager provider. get()
 * resolves that provider on each call and passes the manager to newInstance, which invokes the
 * view model constructor, while create() only wraps the provider.
 */
package com.obrera.library.activity.fragment.messages;

import com.obrera.library.model.manager.MessageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagesViewModel_Factory implements Factory<MessagesViewModel> {
  private final Provider<MessageManager> managerProvider;

  public MessagesViewModel_Factory(Provider<MessageManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public MessagesViewModel get() {
    return newInstance(
        managerProvider.get());
  }

  public static MessagesViewModel_Factory create(Provider<MessageManager> managerProvider) {
    return new MessagesViewModel_Factory(managerProvider);
  }

  public static MessagesViewModel newInstance(MessageManager manager) {
    return new MessagesViewModel(manager);
  }
}

/*
 * Supplies MessageManager objects with no dependencies. create returns one shared factory held in
 * a nested class, while each get still builds a new MessageManager.
 */
package com.obrera.library.model.manager;

import dagger.internal.Factory;

public final class MessageManager_Factory implements Factory<MessageManager> {
  @Override
  public MessageManager get() {
    return newInstance();
  }

  public static MessageManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessageManager newInstance() {
    return new MessageManager();
  }

  private static final class InstanceHolder {
    private static final MessageManager_Factory INSTANCE = new MessageManager_Factory();
  }
}

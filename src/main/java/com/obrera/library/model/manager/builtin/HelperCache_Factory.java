/*
 * Supplies a new HelperCache on each get() call. All callers share one factory object, created
 * when InstanceHolder is first used and the JVM initializes that class, which it does only once.
 */
package com.obrera.library.model.manager.builtin;

import dagger.internal.Factory;

public final class HelperCache_Factory implements Factory<HelperCache> {
  @Override
  public HelperCache get() {
    return newInstance();
  }

  public static HelperCache_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HelperCache newInstance() {
    return new HelperCache();
  }

  private static final class InstanceHolder {
    private static final HelperCache_Factory INSTANCE = new HelperCache_Factory();
  }
}

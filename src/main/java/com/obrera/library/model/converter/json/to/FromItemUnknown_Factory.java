/*
 * Dagger factory for FromItemUnknown, which has no dependencies; each get call constructs a new
 * converter.
 */
package com.obrera.library.model.converter.json.to;

import dagger.internal.Factory;

public final class FromItemUnknown_Factory implements Factory<FromItemUnknown> {
  @Override
  public FromItemUnknown get() {
    return newInstance();
  }

  public static FromItemUnknown_Factory create() {
    // All callers share one factory object held in InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static FromItemUnknown newInstance() {
    return new FromItemUnknown();
  }

  /**
   * The JVM creates INSTANCE when this holder class is first initialized, that is, on the first
   * create call.
   */
  private static final class InstanceHolder {
    private static final FromItemUnknown_Factory INSTANCE = new FromItemUnknown_Factory();
  }
}

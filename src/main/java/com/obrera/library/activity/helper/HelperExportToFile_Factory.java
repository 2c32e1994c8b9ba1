/*
 * Creates HelperExportToFile through its no-argument constructor. create always returns the one
 * factory held in the nested holder class, while get and newInstance build a new object on every
 * call.
 */
package com.obrera.library.activity.helper;

import dagger.internal.Factory;

public final class HelperExportToFile_Factory implements Factory<HelperExportToFile> {
  @Override
  public HelperExportToFile get() {
    return newInstance();
  }

  public static HelperExportToFile_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HelperExportToFile newInstance() {
    return new HelperExportToFile();
  }

  /**
   * The holder class is initialized only when create first reads INSTANCE. JVM class
   * initialization then guarantees a single factory without explicit locking.
   */
  private static final class InstanceHolder {
    private static final HelperExportToFile_Factory INSTANCE = new HelperExportToFile_Factory();
  }
}

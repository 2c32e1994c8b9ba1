/*
 * Creates HelperImageChooser through its no-argument constructor. The factory itself is a single
 * shared instance kept in a nested holder class.
 */
package com.obrera.library.activity.helper;

import dagger.internal.Factory;

public final class HelperImageChooser_Factory implements Factory<HelperImageChooser> {
  @Override
  public HelperImageChooser get() {
    return newInstance();
  }

  public static HelperImageChooser_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HelperImageChooser newInstance() {
    return new HelperImageChooser();
  }

  /**
   * Initialized on the first read of INSTANCE, so create returns the same factory on every call.
   */
  private static final class InstanceHolder {
    private static final HelperImageChooser_Factory INSTANCE = new HelperImageChooser_Factory();
  }
}

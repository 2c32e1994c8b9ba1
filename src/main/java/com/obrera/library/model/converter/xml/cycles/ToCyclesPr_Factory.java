/*
 * Dagger factory whose get builds a new ToCyclesPr each time; create returns one shared factory,
 * held in a lazily initialised holder class.
 */
package com.obrera.library.model.converter.xml.cycles;

import dagger.internal.Factory;

public final class ToCyclesPr_Factory implements Factory<ToCyclesPr> {
  @Override
  public ToCyclesPr get() {
    return newInstance();
  }

  public static ToCyclesPr_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ToCyclesPr newInstance() {
    return new ToCyclesPr();
  }

  private static final class InstanceHolder {
    private static final ToCyclesPr_Factory INSTANCE = new ToCyclesPr_Factory();
  }
}

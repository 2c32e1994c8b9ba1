/*
 * Supplies ToCyclesEarth for dependency injection: create returns one shared factory held in a
 * holder class, and get or newInstance builds a new converter on each call.
 */
package com.obrera.library.model.converter.xml.cycles;

import dagger.internal.Factory;

public final class ToCyclesEarth_Factory implements Factory<ToCyclesEarth> {
  @Override
  public ToCyclesEarth get() {
    return newInstance();
  }

  public static ToCyclesEarth_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ToCyclesEarth newInstance() {
    return new ToCyclesEarth();
  }

  private static final class InstanceHolder {
    static final ToCyclesEarth_Factory INSTANCE = new ToCyclesEarth_Factory();
  }
}

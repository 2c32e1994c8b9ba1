/*
 * Dagger factory whose get builds a new ToCyclesModel each time; create returns one shared
 * factory, held in a lazily initialised holder class.
 */
package com.obrera.library.model.converter.xml.cycles;

import dagger.internal.Factory;

public final class ToCyclesModel_Factory implements Factory<ToCyclesModel> {
  @Override
  public ToCyclesModel get() {
    return newInstance();
  }

  public static ToCyclesModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ToCyclesModel newInstance() {
    return new ToCyclesModel();
  }

  private static final class InstanceHolder {
    private static final ToCyclesModel_Factory INSTANCE = new ToCyclesModel_Factory();
  }
}

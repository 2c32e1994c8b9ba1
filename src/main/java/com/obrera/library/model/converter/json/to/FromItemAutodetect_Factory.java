/*
 * Dagger factory that builds FromItemAutodetect through its constructor, from five converters:
 * FromItemPr, FromItemNs, FromItemGround, FromItemRoom and FromItemUnknown. Each get call pulls a
 * fresh value from every provider and passes them on in a fixed positional order.
 */
package com.obrera.library.model.converter.json.to;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromItemAutodetect_Factory implements Factory<FromItemAutodetect> {
  private final Provider<FromItemPr> prProvider;

  /**
   * The field is named modelProvider, but it supplies the FromItemNs converter.
   */
  private final Provider<FromItemNs> modelProvider;

  private final Provider<FromItemGround> groundProvider;

  private final Provider<FromItemRoom> roomProvider;

  private final Provider<FromItemUnknown> unknownProvider;

  public FromItemAutodetect_Factory(Provider<FromItemPr> prProvider,
      Provider<FromItemNs> modelProvider, Provider<FromItemGround> groundProvider,
      Provider<FromItemRoom> roomProvider, Provider<FromItemUnknown> unknownProvider) {
    this.prProvider = prProvider;
    this.modelProvider = modelProvider;
    this.groundProvider = groundProvider;
    this.roomProvider = roomProvider;
    this.unknownProvider = unknownProvider;
  }

  @Override
  public FromItemAutodetect get() {
    // Providers are read in constructor-argument order; whether repeated calls share instances
    // depends on each binding's scope.
    return newInstance(prProvider.get(), modelProvider.get(), groundProvider.get(), roomProvider.get(), unknownProvider.get());
  }

  public static FromItemAutodetect_Factory create(Provider<FromItemPr> prProvider,
      Provider<FromItemNs> modelProvider, Provider<FromItemGround> groundProvider,
      Provider<FromItemRoom> roomProvider, Provider<FromItemUnknown> unknownProvider) {
    return new FromItemAutodetect_Factory(prProvider, modelProvider, groundProvider, roomProvider, unknownProvider);
  }

  /**
   * The parameters are named like providers but receive resolved converter instances, which are
   * passed straight to the constructor in the same order.
   */
  public static FromItemAutodetect newInstance(FromItemPr prProvider, FromItemNs modelProvider,
      FromItemGround groundProvider, FromItemRoom roomProvider,
      FromItemUnknown unknownProvider) {
    return new FromItemAutodetect(prProvider, modelProvider, groundProvider, roomProvider, unknownProvider);
  }
}

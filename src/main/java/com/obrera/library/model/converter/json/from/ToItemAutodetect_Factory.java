/*
 * Supplies `ToItemAutodetect` by resolving five item converters and passing them to its
 * constructor. The converters cover pr, ground, room, ns and unknown items. Each `get()` resolves
 * all five providers in constructor order and builds a new instance.
 */
package com.obrera.library.model.converter.json.from;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToItemAutodetect_Factory implements Factory<ToItemAutodetect> {
  private final Provider<ToItemPr> prProvider;

  private final Provider<ToItemGround> groundProvider;

  private final Provider<ToItemRoom> roomProvider;

  private final Provider<ToItemNs> modelProvider;

  private final Provider<ToItemUnknown> unknownProvider;

  public ToItemAutodetect_Factory(Provider<ToItemPr> prProvider,
      Provider<ToItemGround> groundProvider, Provider<ToItemRoom> roomProvider,
      Provider<ToItemNs> modelProvider, Provider<ToItemUnknown> unknownProvider) {
    this.prProvider = prProvider;
    this.groundProvider = groundProvider;
    this.roomProvider = roomProvider;
    this.modelProvider = modelProvider;
    this.unknownProvider = unknownProvider;
  }

  @Override
  public ToItemAutodetect get() {
    // Any provider that returns new objects gives each autodetector its own converters.
    return newInstance(prProvider.get(), groundProvider.get(), roomProvider.get(), modelProvider.get(), unknownProvider.get());
  }

  public static ToItemAutodetect_Factory create(Provider<ToItemPr> prProvider,
      Provider<ToItemGround> groundProvider, Provider<ToItemRoom> roomProvider,
      Provider<ToItemNs> modelProvider, Provider<ToItemUnknown> unknownProvider) {
    return new ToItemAutodetect_Factory(prProvider, groundProvider, roomProvider, modelProvider, unknownProvider);
  }

  public static ToItemAutodetect newInstance(ToItemPr pr, ToItemGround ground, ToItemRoom room,
      ToItemNs model, ToItemUnknown unknown) {
    return new ToItemAutodetect(pr, ground, room, model, unknown);
  }
}

/*
 * Supplies `ToCatalogItemMetadata` instances built with a `Formatter` taken from a provider.
 * `get()` constructs a new converter on each call, and `newInstance` allows construction with a
 * formatter already in hand.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToCatalogItemMetadata_Factory implements Factory<ToCatalogItemMetadata> {
  private final Provider<Formatter> formatterProvider;

  public ToCatalogItemMetadata_Factory(Provider<Formatter> formatterProvider) {
    this.formatterProvider = formatterProvider;
  }

  @Override
  public ToCatalogItemMetadata get() {
    return newInstance(formatterProvider.get());
  }

  public static ToCatalogItemMetadata_Factory create(Provider<Formatter> formatterProvider) {
    return new ToCatalogItemMetadata_Factory(formatterProvider);
  }

  public static ToCatalogItemMetadata newInstance(Formatter formatter) {
    return new ToCatalogItemMetadata(formatter);
  }
}

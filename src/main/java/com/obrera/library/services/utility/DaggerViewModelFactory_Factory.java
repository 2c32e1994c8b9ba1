/*
 * Supplies DaggerViewModelFactory instances built from a map of ViewModel classes to their
 * providers. get() fetches the map from the held provider on each call and builds a new factory,
 * so nothing is cached here; newInstance lets a caller pass the map directly.
 */
package com.obrera.library.services.utility;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerViewModelFactory_Factory implements Factory<DaggerViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider;

  public DaggerViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    this.providersProvider = providersProvider;
  }

  @Override
  public DaggerViewModelFactory get() {
    return newInstance(providersProvider.get());
  }

  public static DaggerViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    return new DaggerViewModelFactory_Factory(providersProvider);
  }

  public static DaggerViewModelFactory newInstance(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> providers) {
    return new DaggerViewModelFactory(providers);
  }
}

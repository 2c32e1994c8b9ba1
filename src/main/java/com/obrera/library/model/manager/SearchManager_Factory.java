/*
 * Factory that creates a SearchManager from providers for SharedPreferences and HelperSearch.
 */
package com.obrera.library.model.manager;

import android.content.SharedPreferences;

import com.obrera.library.model.manager.builtin.HelperSearch;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchManager_Factory implements Factory<SearchManager> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<HelperSearch> helperSearchProvider;

  public SearchManager_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<HelperSearch> helperSearchProvider) {
    this.preferencesProvider = preferencesProvider;
    this.helperSearchProvider = helperSearchProvider;
  }

  public static SearchManager_Factory create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<HelperSearch> helperSearchProvider) {
    return new SearchManager_Factory(preferencesProvider, helperSearchProvider);
  }

  public static SearchManager newInstance(SharedPreferences preferences,
      HelperSearch helperSearch) {
    return new SearchManager(preferences, helperSearch);
  }

  /**
   * Resolves both providers on every call and returns a new SearchManager each time.
   */
  @Override
  public SearchManager get() {
    return newInstance(preferencesProvider.get(), helperSearchProvider.get());
  }
}

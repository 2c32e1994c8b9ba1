/*
 * Builds CatalogLoader instances for the dagger.internal.Factory contract. It holds one
 * javax.inject.Provider each for the built-in data manager, the user manager and the catalog
 * category manager, resolves all three on every get() call, and passes them to the CatalogLoader
 * constructor in that order. The static create method wraps providers in a factory, and
 * newInstance builds a loader directly from already-resolved managers.
 */
package com.obrera.library.widget.editor.catalog;

import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogLoader_Factory implements Factory<CatalogLoader> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<CatalogCategoryManager> catalogCategoryManagerProvider;

  public CatalogLoader_Factory(Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<CatalogCategoryManager> catalogCategoryManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.catalogCategoryManagerProvider = catalogCategoryManagerProvider;
  }

  @Override
  public CatalogLoader get() {
    // Each call asks every provider again, so whether a manager instance is shared depends on how
    // that provider is scoped.
    return newInstance(
        builtInDataManagerProvider.get(),
        userManagerProvider.get(),
        catalogCategoryManagerProvider.get());
  }

  public static CatalogLoader_Factory create(Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<CatalogCategoryManager> catalogCategoryManagerProvider) {
    return new CatalogLoader_Factory(builtInDataManagerProvider, userManagerProvider, catalogCategoryManagerProvider);
  }

  public static CatalogLoader newInstance(BuiltInDataManager builtInDataManager,
      UserManager userManager, CatalogCategoryManager catalogCategoryManager) {
    return new CatalogLoader(builtInDataManager, userManager, catalogCategoryManager);
  }
}

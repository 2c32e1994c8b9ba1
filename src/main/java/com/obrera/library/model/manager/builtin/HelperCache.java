package com.obrera.library.model.manager.builtin;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the catalog snapshot that HelperCatalog fills. Each new database connection starts an
 * empty snapshot, so nothing read from the previous database is reused.
 */
@Singleton
class HelperCache {
	private HelperCatalog.HelperCatalogData catalogData = new HelperCatalog.HelperCatalogData();

	@Inject
	HelperCache() {
	}

	synchronized HelperCatalog.HelperCatalogData getCatalogData() {
		return catalogData;
	}

	synchronized void clear() {
		catalogData = new HelperCatalog.HelperCatalogData();
	}
}

package com.obrera.library.model.manager;

import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The catalog's category tree as the catalog view shows it: which layout a category's page has,
 * its parents, and its icon ("icons/categories/<icon>.webp" in the assets).
 */
@Singleton
public class CatalogCategoryManager {
	private static final String PATH_ICONS = "icons/categories/";
	private static final int SOURCE_ASSET = 2;

	/**
	 * What a category's page lists: its child categories; each child followed by its items; each
	 * child followed by its own children; or its items.
	 */
	public enum CategoryLayout {
		Categories,
		CategoriesAndItems,
		CategoriesAndSubcategories,
		Items
	}

	private final BuiltInDataManager builtInData;
	private final ImageManager imageManager;

	@Inject
	public CatalogCategoryManager(BuiltInDataManager builtInData, ImageManager imageManager) {
		this.builtInData = builtInData;
		this.imageManager = imageManager;
	}

	public CatalogCategory getCategory(long id) {
		return builtInData.getCategory(id);
	}

	/**
	 * The root categories for null.
	 */
	public List<CatalogCategory> getChildren(CatalogCategory category) {
		return builtInData.getCategoryChildren(category);
	}

	/**
	 * The category above this one at the depth (0 is the root), the category itself at its own
	 * depth, null below it.
	 */
	public CatalogCategory getParent(CatalogCategory category, int depth) {
		CatalogCategory current = category;
		int depthCategory = 0;
		for (CatalogCategory parent = category; parent != null && parent.getParentId() > 0; parent = getCategory(parent.getParentId())) {
			depthCategory++;
		}
		if (depthCategory < depth) return null;
		for (int i = depthCategory; i > depth && current != null; i--) {
			current = getCategory(current.getParentId());
		}
		return current;
	}

	/**
	 * Where "back" leads from the category's page: its parent, none for a root.
	 */
	public CatalogCategory getParentForCatalogView(CatalogCategory category) {
		return category == null || category.getParentId() <= 0 ? null : getCategory(category.getParentId());
	}

	/**
	 * Roots with a deeper tree list their subcategories' children on their own page; other roots
	 * list their children with the items. Other categories with children list those, the rest
	 * their items.
	 */
	public CategoryLayout getLayout(CatalogCategory category) {
		final List<CatalogCategory> children = getChildren(category);
		if (children.isEmpty()) return CategoryLayout.Items;
		if (category.getParentId() > 0) return CategoryLayout.Categories;
		for (CatalogCategory child : children) {
			if (!getChildren(child).isEmpty()) return CategoryLayout.CategoriesAndSubcategories;
		}
		return CategoryLayout.CategoriesAndItems;
	}

	/**
	 * True for a category below a root whose page already shows it.
	 */
	public boolean isRootCategoryWithSubcategories(CatalogCategory category) {
		final CatalogCategory root = getParent(category, 0);
		return root != null && root.getId() != category.getId() && getLayout(root) == CategoryLayout.CategoriesAndSubcategories;
	}

	public void getIcon(int icon, BitmapTarget target) {
		imageManager.load(SOURCE_ASSET, PATH_ICONS + icon + ".webp", 0, 0, target, 0L, null);
	}
}

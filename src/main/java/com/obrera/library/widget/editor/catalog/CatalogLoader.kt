/*
 * Builds the lists a catalog view shows. For a category it picks, by the category's layout, either
 * its visible child categories, each child followed by that child's items, each child followed by
 * its own children, or the category's items. Search results become categories followed by items.
 * Item lookups use a query built from the for3D flag and the logged-in user's paid status and free
 * models. Because the class is a singleton, for3D is shared state that callers set before loading.
 */
package com.obrera.library.widget.editor.catalog

import com.obrera.library.model.CatalogCategory
import com.obrera.library.model.item.catalog.CatalogItem
import com.obrera.library.model.manager.CatalogCategoryManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.model.manager.builtin.ItemListQuery
import com.obrera.library.services.search.SearchResults

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CatalogLoader @Inject constructor(
    private val builtInDataManager: BuiltInDataManager,
    private val userManager: UserManager,
    private val catalogCategoryManager: CatalogCategoryManager,
) {

    /**
     * Read on every load, so a change affects later calls. It is passed into the item query and
     * also decides which categories are hidden.
     */
    var for3D = false

    // Private methods //

    private fun createQuery(): ItemListQuery {
        val userIdLoggedIn = userManager.loggedIn
        // The second argument is the negated paid status, so it is true when the user has not paid
        // from any source.
        return ItemListQuery(
            for3D, !userManager.getIsPaidFromAnySource(userIdLoggedIn),
            userManager.getUserFreeModels(userIdLoggedIn)
        )
    }

    /**
     * Recomputed on each access. It is empty when for3D is false, and otherwise holds the id
     * looked up for "ground/0". listOfNotNull drops a null id.
     */
    private val hiddenCategories: List<Long>
        get() = listOfNotNull(if (for3D) builtInDataManager.getItemCategoryId("ground/0") else null)

    private fun loadCategories(category: CatalogCategory): List<CatalogCategory> {
        // Read once so the getter and its lookup do not run again for each child inside the
        // filter.
        val hiddenCategoriesList = hiddenCategories
        return builtInDataManager.getCategoryChildren(category).filter { it.id !in hiddenCategoriesList }
    }

    private fun loadCategoriesWithItems(category: CatalogCategory): List<Any> {
        return loadCategories(category).flatMap { child ->
            val items = loadItems(child)
            // Children without items are dropped entirely. For example, child A with items a1 and
            // a2 and child B with none give [A, a1, a2].
            if (items.isNotEmpty()) listOf(child) + items
            else items
        }
    }

    private fun loadCategoriesWithSubcategories(parent: CatalogCategory): List<CatalogCategory> {
        val result = mutableListOf<CatalogCategory>()
        for (child in loadCategories(parent)) {
            // Goes only one level deeper. For example, A with children A1 and A2 and a childless B
            // give [A, A1, A2, B].
            result += listOf(child) + loadCategories(child)
        }
        return result
    }

    private fun loadItems(category: CatalogCategory): List<CatalogItem> {
        return builtInDataManager.getCatalogItems(category, createQuery())
    }

    // Public methods //

    fun loadActive(category: CatalogCategory): CatalogCategory {
        // A hidden category that has a parent is replaced by that parent, so the view opens on a
        // visible category. Root categories (parentId 0 or less) come back unchanged.
        return if (category.parentId > 0 && category.id in hiddenCategories) {
            builtInDataManager.getCategory(category.parentId)
        } else category
    }

    fun loadForCategoryLayout(category: CatalogCategory): List<Any> {
        return when (catalogCategoryManager.getLayout(category)) {
            CatalogCategoryManager.CategoryLayout.Categories -> loadCategories(category)
            CatalogCategoryManager.CategoryLayout.CategoriesAndItems -> loadCategoriesWithItems(category)
            CatalogCategoryManager.CategoryLayout.CategoriesAndSubcategories -> loadCategoriesWithSubcategories(category)
            CatalogCategoryManager.CategoryLayout.Items -> loadItems(category)
            else -> throw RuntimeException("Invalid category layout, for category: ${category.id}")
        }
    }

    fun loadSearchResults(results: SearchResults): List<Any> {
        val categories = builtInDataManager.getCatalogCategories(results.categories)
        val items = builtInDataManager.getCatalogItems(results.items, createQuery())
        return categories + items
    }
}

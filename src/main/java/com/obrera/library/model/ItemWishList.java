/*
 * Wish list line pairing a catalog item with an optional material set and a quantity. Instances
 * are immutable: a count is set by building a copy through the second constructor. The SKU, title
 * and URL each use the chosen set's value when present and otherwise fall back to the item's
 * default material set.
 */
package com.obrera.library.model;

import com.obrera.library.model.item.ItemMaterialSet;
import com.obrera.library.model.item.catalog.CatalogItem;

public class ItemWishList {

    public final CatalogItem      item;
    private final ItemMaterialSet set;
    private final int             count;

    /**
     * The count starts at 0 here; use the copying constructor to set it.
     */
    public ItemWishList(final CatalogItem item, final ItemMaterialSet set) {
        this.item = item;
        this.set  = set;
        this.count = 0;
    }

    public ItemWishList(final ItemWishList item, final int count) {
        this.item  = item.item;
        this.set   = item.set;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getItemId() {
        return item.id;
    }

    public String getSku() {
        return set != null && set.sku != null ? set.sku : item.metadata.materialSets.getDefault().sku;
    }

    /**
     * Builds "item title, set label", leaving out the title and comma when the title is empty and
     * using the SKU when the label is empty. Example: title "Chair", empty label, SKU "C1" gives
     * "Chair, C1".
     */
    public String getTitle() {
        StringBuilder title = new StringBuilder();

        if (item.metadata.title != null && !item.metadata.title.isEmpty()) {
            title.append(item.metadata.title);
        }

        final String updatedLabel = set != null ?
            set.getTitle(item.metadata.materialSets.getDefault()) :
            item.metadata.materialSets.getDefault().getTitle(null);

        if (title.length() > 0) {
            title.append(", ");
        }

        return title.append(updatedLabel == null || updatedLabel.isEmpty() ? getSku() : updatedLabel).toString();
    }

    public String getTitleForList() {
        // Example: count 2, title "Chair, C1", category "Seats" gives "2 x Chair, C1 (Seats)".
        return count + " x " + getTitle() + (item.metadata.category == null ? "" : " (" + item.metadata.category + ")");
    }

    public String getUrl() {
        return set != null && set.url != null ? set.url : item.metadata.materialSets.getDefault().url;
    }
}

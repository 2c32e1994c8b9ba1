package com.obrera.library.model.item;

/**
 * The material sets (colour and finish variants) of a catalog item; the first one is the default.
 */
public class ItemMaterialSets {
	private final ItemMaterialSet[] list;

	public ItemMaterialSets(ItemMaterialSet[] list) {
		this.list = list;
	}

	public ItemMaterialSet[] get() {
		return list;
	}

	/**
	 * The set with this sku, or null.
	 */
	public ItemMaterialSet get(String sku) {
		if (list != null && sku != null) {
			for (ItemMaterialSet set : list) {
				if (sku.equals(set.sku)) {
					return set;
				}
			}
		}
		return null;
	}

	public ItemMaterialSet getDefault() {
		return list == null || list.length == 0 ? null : list[0];
	}
}

package com.obrera.library.model.item;

/**
 * The material sets a catalog item comes in; the first one is its default.
 */
public class ItemMaterialSets {
	private final ItemMaterialSet[] sets;

	public ItemMaterialSets(ItemMaterialSet[] sets) {
		this.sets = sets;
	}

	public ItemMaterialSet[] get() {
		return sets;
	}

	/**
	 * The set with this SKU, or null.
	 */
	public ItemMaterialSet get(String sku) {
		if (sku == null || sets == null) return null;
		for (ItemMaterialSet set : sets) {
			if (sku.equals(set.sku)) return set;
		}
		return null;
	}

	public ItemMaterialSet getDefault() {
		return sets == null || sets.length == 0 ? null : sets[0];
	}
}

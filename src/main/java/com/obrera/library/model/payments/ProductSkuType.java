/*
 * Defines a closed set of four product types; the private constructor prevents further instances,
 * so identity comparison with `==` is enough. `getByName` maps a type name back to its instance,
 * and `ProductSku` uses the catalog and snapshot names as SKU prefixes. The other methods choose
 * Android string resources per type, and some of them vary with `ApplicationConfiguration` and
 * whether a user is signed in.
 */
package com.obrera.library.model.payments;

import android.content.Context;

import androidx.annotation.StringRes;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.User;
import com.obrera.library.services.textspan.SpanUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProductSkuType {

	public static final ProductSkuType TYPE_CATALOG = new ProductSkuType("catalog");
	public static final ProductSkuType TYPE_SNAPSHOT = new ProductSkuType("snapshot");
	public static final ProductSkuType TYPE_TEXTURE = new ProductSkuType("textures");
	public static final ProductSkuType TYPE_CATALOG_ITEM = new ProductSkuType("item");

	private final String name;

	private ProductSkuType(@NotNull final String name) {
		this.name = name;
	}

	@NotNull
	public static ProductSkuType getByName(@NotNull final String name) {
		if (TYPE_CATALOG.getName().equals(name)) {
			return TYPE_CATALOG;
		}
		if (TYPE_SNAPSHOT.getName().equals(name)) {
			return TYPE_SNAPSHOT;
		}
		if (TYPE_TEXTURE.getName().equals(name)) {
			return TYPE_TEXTURE;
		}
		if (TYPE_CATALOG_ITEM.getName().equals(name)) {
			return TYPE_CATALOG_ITEM;
		}
		throw new RuntimeException("Invalid type name: " + name);
	}

	@NotNull
	public CharSequence getDescription(final @NotNull Context context, final @NotNull ApplicationConfiguration configuration,
		@Nullable User user) {
		// 0 serves as "no resource" and becomes an empty string below. Catalog gets text only when
		// purchases unlock items, there is no user and the configuration is not anonymous-only;
		// snapshot and texture never get any.
		final @StringRes int resource;
		if (this == TYPE_CATALOG) {
			resource = configuration.purchaseUnlocksItems() && user == null && !configuration.onlyAnonymous()
				? R.string.purchase_group_android_only_description
				: 0;
		}
		else if (this == TYPE_CATALOG_ITEM) {
			resource = R.string.purchase_group_catalog_item_description;
		}
		else {
			resource = 0;
		}
		return resource == 0 ? "" : SpanUtils.fromHtml(context, resource);
	}

	/**
	 * Returns null for the item type, so callers must handle a missing array.
	 */
	public CharSequence[] getDescriptionPoints(final @NotNull Context context) {
		if (this == TYPE_CATALOG) {
			return new String[]{
				context.getString(R.string.purchase_group_catalog_description_point_0),
				context.getString(R.string.purchase_group_catalog_description_point_1),
			};
		}
		else if (this == TYPE_SNAPSHOT) {
			return new String[]{
				context.getString(R.string.purchase_group_snapshots_description_point_0),
				context.getString(R.string.purchase_group_snapshots_description_point_1),
			};
		}
		else if (this == TYPE_TEXTURE) {
			return new String[]{
				context.getString(R.string.purchase_group_textures_description_point_0),
				context.getString(R.string.purchase_group_textures_description_point_1),
			};
		}
		else {
			return null;
		}
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public String getTitle(final @NotNull Context context, final @NotNull ApplicationConfiguration configuration) {
		final @StringRes int resource;
		if (this == TYPE_CATALOG) {
			resource = configuration.purchaseUnlocksItems() ? R.string.purchase_group_catalog : R.string.full_version;
		}
		else if (this == TYPE_SNAPSHOT) {
			resource = R.string.snapshots;
		}
		else if (this == TYPE_TEXTURE) {
			resource = R.string.textures;
		}
		else {
			// Reached only by `TYPE_CATALOG_ITEM`, since the other three are handled above and no
			// further instances can exist.
			resource = R.string.purchase_group_catalog_item;
		}
		return context.getString(resource);
	}
}

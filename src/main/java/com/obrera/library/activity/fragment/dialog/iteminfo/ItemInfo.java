/*
 * Shows an ItemWishList taken from the dialog's custom data, which one of the two show methods
 * sets. createContentView builds a padded vertical layout by hand. It holds a fixed-height image
 * loaded through ItemManager, then the category, code and link lines; empty texts are hidden.
 * Image loads are registered with the BitmapTargetManager, which is destroyed in onDestroy.
 */
package com.obrera.library.activity.fragment.dialog.iteminfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.ItemWishList;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterialSet;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetImageView;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;

import javax.inject.Inject;

/**
 * A catalog item's picture, title, category and code, and its shop link when it has one.
 */
public class ItemInfo extends Dialog<Void> {

	@Inject
	ImageManager imageManager;
	@Inject
	ItemManager itemManager;
	@Inject
	BuiltInDataManager builtInDataManager;

	/**
	 * Holds the targets of the image loads this dialog starts; it lives as long as the dialog.
	 */
	private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();

	public static void show(DialogLauncher dialogLauncher, CatalogItem item) {
		// A catalog item opened directly has no material set, so null is passed for it.
		dialogLauncher.create(ItemInfo.class).setData(new ItemWishList(item, null)).launch();
	}

	/**
	 * Only catalog items have an info; for others nothing opens. The item's material set is shown.
	 */
	public static void show(DialogLauncher dialogLauncher, BuiltInDataManager builtInDataManager, Item item) {
		// The cast below relies on hasInfo returning true only for ItemNs items; any other item
		// would throw ClassCastException.
		if (!builtInDataManager.hasInfo(item)) {
			return;
		}
		final ItemNs itemNs = (ItemNs) item;
		final ItemMaterialSet set = itemNs.getMaterialSet();
		// The catalog entry is looked up by the item's model id, and the item's material set goes
		// with it.
		dialogLauncher.create(ItemInfo.class).setData(new ItemWishList(builtInDataManager.getCatalogItem(itemNs.getModelId()), set)).launch();
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}

	@Override
	protected View createContentView(ViewGroup viewGroup, Bundle savedInstanceState) {
		final ItemWishList item = getCustomData();
		if (item == null) {
			// Without data there is no content view.
			return null;
		}
		// An item without material sets (a room, a door, a window) has nothing to buy: its title
		// without a code or a link.
		final boolean forSale = item.item.metadata.materialSets != null;
		// The title comes from the wish-list entry for items for sale, and from the catalog
		// metadata otherwise.
		setTitle(forSale ? item.getTitle() : item.item.metadata.title, null, null);
		viewGroup.findViewById(R.id.button_save).setVisibility(View.GONE);

		final int padding = getResources().getDimensionPixelSize(R.dimen.editor_popup_content_padding);
		final LinearLayout layout = new LinearLayout(requireContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		final ImageView viewImage = new ImageView(requireContext());
		final int size = getResources().getDimensionPixelSize(R.dimen.preview_image_height);
		layout.addView(viewImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		// The icon is requested at the image's pixel height into a target registered with the
		// manager.
		itemManager.getIcon(item.getItemId(), bitmapTargetManager.register(new BitmapTargetImageView(viewImage)), size);

		addText(layout, item.item.metadata.category);
		// Passing null still adds the code line but hides it, so the line order stays fixed.
		addText(layout, forSale ? item.getSku() : null);

		final String url = forSale ? item.getUrl() : null;
		// A null or empty url adds no link line.
		if (!TextUtils.isEmpty(url)) {
			final TextView viewLink = addText(layout, url);
			viewLink.setTextColor(getResources().getColor(R.color.main_theme_color));
			// ACTION_VIEW leaves the choice of app to the system.
			viewLink.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
		}
		return layout;
	}

	/**
	 * Every text is added, but hidden with GONE when null or empty; the view is returned so
	 * callers can style it.
	 */
	private TextView addText(LinearLayout layout, String text) {
		final TextView view = new TextView(requireContext());
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		layout.addView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		// Releases the image targets before the fragment is torn down.
		bitmapTargetManager.destroy();
		super.onDestroy();
	}
}

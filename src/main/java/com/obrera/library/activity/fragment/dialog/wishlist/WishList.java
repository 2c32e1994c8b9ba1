/*
 * show hands the project to the dialog as custom data. createContentView runs getItems over the
 * project tree, adds the counts into a plural header, lists the entries through WishListAdapter,
 * and opens an entry's URL when it is tapped. The export button builds a PDF from the same array,
 * writes it into memory and passes the bytes to HelperExportToFile inside the stream. The saved
 * path or the error is then reported on the main thread. List images go through a
 * BitmapTargetManager owned by the dialog and released in onDestroy.
 */
package com.obrera.library.activity.fragment.dialog.wishlist;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.ItemWishList;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterialSet;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.pdf.WishListPdf;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.drawable.DrawableUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Every catalog item used in the project, counted once per item and material set, with a button
 * that exports the list as a PDF to the Downloads folder.
 */
public class WishList extends Dialog<Void> {

	@Inject
	BuiltInDataManager builtInDataManager;
	@Inject
	ItemManager itemManager;
	@Inject
	Formatter formatter;
	@Inject
	HelperExportToFile helperExportToFile;
	@Inject
	ApplicationConfiguration configuration;
	@Inject
	MessageManager messageManager;

	/**
	 * One manager for all list images, so onDestroy can release them together.
	 */
	private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();

	public static void show(DialogLauncher dialogLauncher, ItemProject itemProject) {
		dialogLauncher.create(WishList.class).setData(itemProject).launch();
	}

	/**
	 * Catalog items of every floor in the order first met; items not in the catalog, or without
	 * material sets (nothing to buy, as a door or a window), are left out.
	 */
	static ItemWishList[] getItems(BuiltInDataManager builtInDataManager, ItemProject project) {
		// LinkedHashMap keeps the order in which keys are first met. items and counts always gain
		// a key together, so they hold the same keys.
		final Map<String, ItemWishList> items = new LinkedHashMap<>();
		final Map<String, Integer> counts = new LinkedHashMap<>();
		addItems(builtInDataManager, project, items, counts);
		final List<ItemWishList> result = new ArrayList<>();
		for (Map.Entry<String, ItemWishList> entry : items.entrySet()) {
			// Every key in items was also put into counts, so get never returns null here.
			result.add(new ItemWishList(entry.getValue(), counts.get(entry.getKey())));
		}
		return result.toArray(new ItemWishList[0]);
	}

	private static void addItems(BuiltInDataManager builtInDataManager, Item parent, Map<String, ItemWishList> items, Map<String, Integer> counts) {
		// A null parent or null children ends this branch of the walk.
		final Item[] children = parent == null ? null : parent.getChildren();
		if (children == null) {
			return;
		}
		for (Item item : children) {
			// Only ItemNs items with a model id are counted. Other items are still searched for
			// children at the end of the loop.
			if (item instanceof ItemNs && ((ItemNs) item).getModelId() != null) {
				final ItemMaterialSet set = ((ItemNs) item).getMaterialSet();
				// The material set's sku is part of the key, so one model in two sets gives two
				// entries. For example, model "m1" with sku "s2" gives "m1/s2", and with no set
				// gives "m1/".
				final String key = ((ItemNs) item).getModelId() + "/" + (set == null ? "" : set.sku);
				if (!items.containsKey(key)) {
					final CatalogItem catalogItem = builtInDataManager.getCatalogItem(((ItemNs) item).getModelId());
					// continue also skips the recursive call below, so the children of a skipped
					// item are never visited. Nothing is stored for a skipped key, so the catalog
					// lookup runs again for each later item with that key.
					if (catalogItem == null || catalogItem.metadata.materialSets == null) {
						continue;
					}
					items.put(key, new ItemWishList(catalogItem, set));
					counts.put(key, 0);
				}
				// Every occurrence adds one, including the first. Three items with the same model
				// and set end with a count of 3.
				counts.put(key, counts.get(key) + 1);
			}
			// Counted items are searched too, so items nested inside them are also counted.
			addItems(builtInDataManager, item, items, counts);
		}
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}

	@Override
	protected View createContentView(ViewGroup viewGroup, Bundle savedInstanceState) {
		final ItemProject project = getCustomData();
		// With no project the array is empty, which gives a count of 0 and a disabled export
		// button.
		final ItemWishList[] items = project == null ? new ItemWishList[0] : getItems(builtInDataManager, project);
		final Drawable iconLink = DrawableUtils.INSTANCE.vector(requireContext(), R.drawable.icon_forward, ContextCompat.getColor(requireContext(), R.color.item_properties_label));

		setTitle(getString(R.string.wish_list), null, null);
		viewGroup.findViewById(R.id.button_save).setVisibility(View.GONE);

		final LinearLayout layout = new LinearLayout(requireContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		final int padding = getResources().getDimensionPixelSize(R.dimen.editor_popup_content_padding);

		// Sums units, not entries. Two entries with counts 3 and 1 show 4.
		int count = 0;
		for (ItemWishList item : items) {
			count += item.getCount();
		}
		final TextView viewCount = new TextView(requireContext());
		viewCount.setPadding(padding, padding, padding, padding);
		viewCount.setText(getResources().getQuantityString(R.plurals.wish_list_count, count, count));
		layout.addView(viewCount);

		final ListView viewList = new ListView(requireContext());
		final WishListAdapter adapter = new WishListAdapter(iconLink, bitmapTargetManager, itemManager, items);
		viewList.setAdapter(adapter);
		viewList.setOnItemClickListener((parent, view, position, id) -> {
			final String url = adapter.getItem(position).getUrl();
			// Entries without a URL ignore the tap.
			if (url != null) {
				startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)));
			}
		});
		layout.addView(viewList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		final Button buttonExport = new Button(requireContext());
		buttonExport.setText(R.string.wish_list_export_pdf);
		// An empty list has nothing to export, so the button starts disabled.
		buttonExport.setEnabled(items.length > 0);
		buttonExport.setOnClickListener(v -> export(iconLink, items));
		layout.addView(buttonExport);

		return layout;
	}

	private void export(Drawable iconLink, ItemWishList[] items) {
		// The progress is hidden again in both onNext and onErrorSafe.
		setProgress(getString(R.string.preparing_image));
		new WishListPdf(requireContext(), configuration, iconLink, itemManager, formatter, items).build()
				.map(document -> {
					// IOException is wrapped so that it reaches onErrorSafe through the stream.
					// finally closes the document whether or not the write and save succeed.
					try {
						final ByteArrayOutputStream out = new ByteArrayOutputStream();
						document.writeTo(out);
						return helperExportToFile.save(getString(R.string.wish_list_file_name), out.toByteArray());
					} catch (java.io.IOException e) {
						throw new RuntimeException(e);
					} finally {
						document.close();
					}
				})
				.observeOn(RxSchedulers.mainThread)
				.subscribe(new RxSubscriberSafe<String>() {
					@Override
					public void onNext(String path) {
						hideProgress();
						messageManager.queue(R.string.wish_list_saved_to_file, path);
					}

					@Override
					public void onErrorSafe(Throwable e) {
						hideProgress();
						messageManager.queue(e);
					}
				});
	}

	@Override
	public void onDestroy() {
		// Image loads are released before the base class tears the dialog down.
		bitmapTargetManager.destroy();
		super.onDestroy();
	}
}

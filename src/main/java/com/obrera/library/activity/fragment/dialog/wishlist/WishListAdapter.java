/*
 * Supplies the rows for a list of wish-list items held in a fixed array. getView inflates the row
 * layout only when it gets no view to reuse, and a ViewHolder stored as the view's tag keeps that
 * row's image and title views. bind then fills the row for the item at the given position. Each
 * bind asks ItemManager for the item's icon through a target registered with the
 * BitmapTargetManager, and it unregisters the row's previous target first, so a row has at most
 * one registered target at a time.
 */
package com.obrera.library.activity.fragment.dialog.wishlist;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.model.ItemWishList;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetImageView;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;

public class WishListAdapter extends BaseAdapter {

	private static class ViewHolder {

		private TextView viewText;
		/**
		 * Target last registered for this row; it stays null until the first bind.
		 */
		private BitmapTarget target = null;
		private final ImageView viewImage;
		private final Drawable iconLink;

		private void bind(BitmapTargetManager bitmapTargetManager, ItemManager itemManager, ItemWishList item) {
			this.viewText.setText(item.getTitleForList());

			// A reused row still holds the target of the item it showed before, and that target is
			// released before a new one is registered.
			if (target != null) {
				bitmapTargetManager.unregister(target);
			}

			// The link drawable is drawn at the right end of the title only when the item's URL is
			// non-null; otherwise the right drawable is cleared.
			this.viewText.setCompoundDrawablesWithIntrinsicBounds(null, null, (item.getUrl() == null) ? null : iconLink, null);

			itemManager.getIcon(item.getItemId(), target = bitmapTargetManager.register(new BitmapTargetImageView(viewImage)));
		}

		private ViewHolder(ViewGroup view, Drawable iconLink) {
			viewImage = (ImageView) view.findViewById(R.id.image);
			viewText = (TextView) view.findViewById(R.id.title);
			this.iconLink = iconLink;
			// getView reads the holder back from this tag, so the holder must be built on a newly
			// inflated row before its first getTag.
			view.setTag(this);
		}
	}

	private final Drawable iconLink;
	private final ItemWishList[] list;
	private final ItemManager itemManager;
	private final BitmapTargetManager bitmapTargetManager;

	public WishListAdapter(Drawable iconLink, BitmapTargetManager bitmapTargetManager, ItemManager itemManager, ItemWishList[] list) {
		this.bitmapTargetManager = bitmapTargetManager;
		this.itemManager = itemManager;
		this.list = list;
		this.iconLink = iconLink;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	public ItemWishList[] getItems() {
		return list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_wishlist, parent, false);
			// The holder attaches itself to the view in its constructor, so the new object needs
			// no local variable.
			new ViewHolder((ViewGroup) view, iconLink);
		}
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.bind(bitmapTargetManager, itemManager, getItem(position));
		return view;
	}

	@Override
	public ItemWishList getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions, not the items' own ids.
		return position;
	}
}

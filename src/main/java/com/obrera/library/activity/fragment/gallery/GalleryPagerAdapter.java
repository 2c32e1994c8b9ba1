/*
 * Pages through gallery records for a ViewPager, with one GalleryRecordView per page and the
 * record itself as each page's key object. instantiateItem adds a view tagged with its record, and
 * isViewFromObject matches views to keys by identity. getItemView, destroyItem and requireLoaded
 * find pages by scanning the container's children. Records are added with append or replaced by id
 * with update, and because getItemPosition returns POSITION_NONE for every object, each
 * notifyDataSetChanged makes the pager drop and rebuild its pages. The scale type is shared state
 * that new pages take on and that setImageScaleType pushes to existing pages.
 */
package com.obrera.library.activity.fragment.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.GalleryRecordView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class GalleryPagerAdapter extends PagerAdapter {

	/**
	 * Grows only through append; update replaces elements in place, and nothing here removes them.
	 */
	private final List<GalleryRecord> list = new ArrayList<>();

	private final ImageManager imageManager;
	private final BitmapTargetManager bitmapTargetManager;
	private final GalleryRecordManager.ListFilter listFilter;

	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

	GalleryPagerAdapter(ImageManager imageManager, BitmapTargetManager bitmapTargetManager, GalleryRecordManager.ListFilter listFilter) {
		this.imageManager = imageManager;
		this.bitmapTargetManager = bitmapTargetManager;
		this.listFilter = listFilter;
	}

	/**
	 * Linear scan of the container's children; it returns null when no attached page matches the
	 * key object.
	 */
	private GalleryRecordView getItemView(ViewGroup container, Object object) {
		View view;
		for (int i = 0; i < container.getChildCount(); i++) {
			if ((view = container.getChildAt(i)) instanceof GalleryRecordView) {
				if (isViewFromObject(view, object)) {
					return (GalleryRecordView)view;
				}
			}
		}
		return null;
	}

	private List<GalleryRecordView> getViews(ViewGroup container) {
		List<GalleryRecordView> views = new LinkedList<>();
		View view;
		for (int i = 0; i < container.getChildCount(); i++) {
			if ((view = container.getChildAt(i)) instanceof GalleryRecordView) {
				views.add((GalleryRecordView) view);
			}
		}
		return views;
	}

	public void append(GalleryRecord[] list) {
		Collections.addAll(this.list, list);
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A null view means the page is no longer in the container, and then nothing is done.
		GalleryRecordView view = getItemView(container, object);
		if (view != null) {
			view.recycle();
			container.removeView(view);
		}
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	ImageView.ScaleType getImageScaleType() {
		return scaleType;
	}

	public GalleryRecord getItem(int position) {
		// Positions at or past the end give null, while a negative position throws from List.get.
		return position < this.list.size() ? this.list.get(position) : null;
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * Returns the record just before the one with the same id. For [A, B, C], B gives A and A
	 * gives null. An id that is absent from the list, or a null id, matches nothing, so C, the
	 * last record, is returned.
	 */
	public GalleryRecord getItemBefore(GalleryRecord item) {
		GalleryRecord lastItem = null;
		String id;
		for (GalleryRecord currentItem : this.list) {
			if (((id = currentItem.id) != null && id.equals(item.id))) {
				break;
			}
			lastItem = currentItem;
		}
		return lastItem;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GalleryRecordView view = new GalleryRecordView(container.getContext(), this.bitmapTargetManager, this.imageManager);
		container.addView(view);
		GalleryRecord item = getItem(position);
		view.setModel(item, listFilter);
		view.setTag(item);
		view.setScaleType(this.scaleType);
		// The record, not the view, is the key that the pager later hands back to isViewFromObject
		// and destroyItem.
		return item;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Compares by identity, so after update swaps in a new record object, views tagged with
		// the old object no longer match it.
		return view.getTag() == object;
	}

	/**
	 * Refreshes only a page that is currently attached; if its view is not in the container,
	 * nothing happens.
	 */
	public void requireLoaded(ViewGroup container, int position) {
		GalleryRecord item = getItem(position);
		GalleryRecordView view = getItemView(container, item);
		if (view == null) {
			return;
		}
		view.setModel(item, listFilter);
		view.setScaleType(scaleType);
	}

	void setImageScaleType(ImageView.ScaleType scaleType, ViewGroup container) {
		// Stored so that pages created later in instantiateItem use it as well.
		this.scaleType = scaleType;
		for (GalleryRecordView view : getViews(container)) {
			view.setScaleType(scaleType);
		}
	}

	public void update(GalleryRecord item) {
		for (int i = 0; i < this.list.size(); i++) {
			GalleryRecord currentItem = this.list.get(i);
			// Only the first record with a matching non-null id is replaced, and the pager is
			// notified only when such a record is found.
			if (currentItem != null && currentItem.id != null && currentItem.id.equals(item.id)) {
				this.list.set(i, item);
				notifyDataSetChanged();
				break;
			}
		}
	}
}

/*
 * Backs a grid of gallery records built on FragmentControllerListAdapter, with a
 * ListItemGalleryView for each record cell. bindViewItem sets a view's model and tags the view
 * with its record. The click listener attached to each view reads that tag and starts a content
 * request that carries the adapter's current list filter.
 */
package com.obrera.library.activity.fragment.gallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.obrera.library.activity.fragment.FragmentControllerListAdapter;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.Tag;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.listitem.ListItemGalleryView;

class GalleryAdapter extends FragmentControllerListAdapter<GalleryRecord, Tag> {

	/**
	 * Replaced through setListFilter; clicks read it when they happen, so later clicks use the
	 * newest filter.
	 */
	private GalleryRecordManager.ListFilter listFilter;
	private final ImageManager imageManager;
	private final BitmapTargetManager bitmapTargetManager;

	GalleryAdapter(GridLayoutManager layoutManager, ImageManager imageManager, BitmapTargetManager bitmapTargetManager, @NonNull GalleryRecordManager.ListFilter listFilter) {
		super(layoutManager);
		this.listFilter = listFilter;
		this.imageManager = imageManager;
		this.bitmapTargetManager = bitmapTargetManager;
	}

	@Override
	protected View createViewFolder(ViewGroup parent) {
		return null;
	}

	@Override
	protected void bindFolder(View view, Tag item) {
	}

	@Override
	protected View createViewItem(ViewGroup parent) {
		ListItemGalleryView view = new ListItemGalleryView(
			parent.getContext(),
			this.bitmapTargetManager,
			this.imageManager);

		// The listener is attached once per created view, but it takes the record from the tag at
		// click time, so it follows whichever record the view was last bound to.
		view.setOnClickListener(view1 -> {
			Object tag = view.getTag();

			// A view that has not been bound yet has no GalleryRecord tag, so its clicks are
			// ignored.
			if (!(tag instanceof GalleryRecord)) {
				return;
			}

			GalleryRecord item = (GalleryRecord) tag;

			new ContentRequestBuilder(item, getListFilter(), item).request();
		});

		return view;
	}

	GalleryRecordManager.ListFilter getListFilter() {
		return this.listFilter;
	}

	void setListFilter(@NonNull GalleryRecordManager.ListFilter listFilter) {
		this.listFilter = listFilter;
	}

	@Override
	protected void bindViewItem(View view, GalleryRecord item) {
		((ListItemGalleryView) view).setModel(item);
		// The tag must be set here, because the click listener in createViewItem finds the record
		// only through it.
		view.setTag(item);
	}
}

/*
 * Shows one gallery record as a list row: an image whose height follows the record's aspect ratio,
 * an optional title and icon counters. setModel sizes the image view, fills the text and then
 * starts the load. loadImageStart later reads the model and the size that setModel stored.
 */
package com.obrera.library.widget.listitem;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.GalleryRecordView;

public class ListItemGalleryView extends ListItemView {

	private final ImageManager imageManager;
	/**
	 * Reused across setModel calls; it holds the image size of the current model and is passed to
	 * getImageUri.
	 */
	private final PointF sizeImage = new PointF();
	private final ImageView viewImage;
	private final TextView viewTitle;
	private final TextView[] iconViews;
	/**
	 * Null until the first setModel; it caches the applied height so the layout params change only
	 * when the height differs.
	 */
	private Integer imageViewHeight = null;
	private GalleryRecord model = null;

	public ListItemGalleryView(Context context, BitmapTargetManager bitmapTargetManager, ImageManager imageManager) {
		super(context, R.layout.view_list_item_gallery, bitmapTargetManager);
		this.imageManager = imageManager;
		iconViews = GalleryRecordView.setupIconViews(this, -1, false);
		viewImage = findViewById(R.id.image);
		viewTitle = findViewById(R.id.title);
	}

	@Override
	protected BitmapLoader.LoadInfo loadImageStart(BitmapTarget bitmapTarget, int size) {
		return imageManager.load(0,model.getImageUri(sizeImage),size,imageViewHeight,bitmapTarget,-3L,null);
	}

	public void setModel(@NonNull final GalleryRecord model) {

		int widthView = getResources().getDimensionPixelSize(R.dimen.project_view_width);

		// The width passed in is never below 300, even when the dimen is smaller.
		sizeImage.set(model.getImageSize(Math.max(300,widthView)));
		// The height keeps the image's aspect ratio at the view width: a width of 400 with an 800
		// by 600 image gives 400*600/800 = 300.
		final int height = (int)(widthView * sizeImage.y / sizeImage.x);

		if (imageViewHeight == null || imageViewHeight != height) {
			final ViewGroup.LayoutParams layoutParams = viewImage.getLayoutParams();
			layoutParams.height = imageViewHeight = height;
			viewImage.setLayoutParams(layoutParams);
		}

		GalleryRecordView.setIconViewNumbers(iconViews, this.model = model);

		viewTitle.setVisibility(model.title != null && !model.title.isEmpty() ? View.VISIBLE : View.GONE);
		viewTitle.setText(model.title);

		loadImage(widthView);
	}
}

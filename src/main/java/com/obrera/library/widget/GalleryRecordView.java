/*
 * Gallery tile that shows a record's image over a background image, along with clickable tag links
 * and counter labels. setModel waits until the view has a measured size. It then starts a 200 x
 * 200 background load, and the full-size image load starts only from that load target's callback.
 * The static icon helpers let other layouts build the same three tinted counter labels. onLayout
 * moves the info bar by changing its bottom margin whenever the measured sizes call for a new
 * value.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.gallery.GallerySnapshots;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcessBackgroundImage;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.drawable.ShadowDrawable;

public class GalleryRecordView extends FrameLayout implements Recyclable {

	private final ImageManager imageManager;
	private final BitmapTargetManager bitmapTargetManager;

	private final PreviewImageView viewImage;
	private final BackgroundImageView viewImageBackground;
	private final TextView viewTags;
	private final View viewInfo;
	/**
	 * Holds the counters in the fixed order likes, comments, views; setIconViewNumbers reaches
	 * them by position only.
	 */
	private final android.widget.TextView[] iconViews;

	public GalleryRecordView(Context context, BitmapTargetManager bitmapTargetManager, ImageManager imageManager) {
		super(context);
		this.bitmapTargetManager = bitmapTargetManager;
		this.imageManager = imageManager;

		inflate(context, R.layout.view_gallery_record, this);

		viewImage = findViewById(R.id.image);
		viewImageBackground = findViewById(R.id.image_background);
		viewTags = findViewById(R.id.tags);
		viewInfo = findViewById(R.id.info);

		iconViews = setupIconViews(this, Color.WHITE, true);

		viewTags.setTextColor(Color.WHITE);
		viewImageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	private static void setIconViewNumber(android.widget.TextView view, long number) {
		// A count of zero or less hides the label. The text is still set, so it is correct if the
		// label is shown later.
		view.setVisibility(number > 0 ? VISIBLE : GONE);
		view.setText(String.valueOf(number));
	}

	public static void setIconViewNumbers(android.widget.TextView[] views, @NonNull GalleryRecord record) {
		setIconViewNumber(views[0], record.totalLikes);//Likes
		// The comments counter is hidden whatever the record holds.
		views[1].setVisibility(GONE);//Comments
		setIconViewNumber(views[2], record.totalViews);//Views
	}

	private static android.widget.TextView setupIconView(View view, @IdRes int viewId, int drawableId, @ColorInt int color, boolean shadow) {
		Drawable drawable = DrawableUtils.INSTANCE.vector(view.getContext(), drawableId, color);

		if(shadow)
			drawable = new ShadowDrawable(drawable, ContextCompat.getColor(view.getContext(), R.color.drawer_text));

		android.widget.TextView viewNumber = view.findViewById(viewId);
		viewNumber.setTextColor(color);
		viewNumber.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		return viewNumber;
	}

	public static android.widget.TextView[] setupIconViews(View view, @ColorInt int color, boolean shadow) {
		return new android.widget.TextView[] {
			setupIconView(view, R.id.likes, R.drawable.icon_heart, color, shadow),
			setupIconView(view, R.id.comments, R.drawable.icon_comment, color, shadow),
			setupIconView(view, R.id.views, R.drawable.icon_views, color, shadow),
		};
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The margin puts the info bar's bottom edge infoHeight + imageHeight/2 below the vertical
		// center. For example, height 1000, image 400 and info 100 give 1000 - (500 + 200 + 100) =
		// 200. A negative result is clamped to 0.
		int infoMarginBottom = Math.max(0, getMeasuredHeight() - ((getMeasuredHeight() / 2) + (viewImage.getMeasuredHeight() / 2) + viewInfo.getMeasuredHeight()));
		LayoutParams layoutParamsInfo = (LayoutParams) viewInfo.getLayoutParams();
		if(layoutParamsInfo.bottomMargin != infoMarginBottom) {
			// The new params are applied in a posted task, not during the layout pass. The
			// inequality check stops relayouts once the margin already matches.
			post(() -> {
				LayoutParams layoutParamsInfo2 = (LayoutParams)viewInfo.getLayoutParams();
				layoutParamsInfo2.bottomMargin = infoMarginBottom;
				viewInfo.setLayoutParams(layoutParamsInfo2);
			});
		}
	}

	@Override
	public void recycle() {
		// setModel calls this before it starts new loads for the next record.
		viewImage.recycle();
		viewImageBackground.recycle();
	}

	public void setModel(GalleryRecord record, GalleryRecordManager.ListFilter filter) {

		// An unmeasured view has no size for PostProcessBackgroundImage, so the call is retried
		// from the message queue. The retry is skipped if the view has left its window by then,
		// shown by a null window token.
		if(getMeasuredHeight() <= 0 || getMeasuredWidth() <= 0) {
			post(() -> {
				if(getWindowToken() != null)
					setModel(record, filter);
			});
			return;
		}

		final GalleryRecord recordFinal = record;

		recycle();

		viewImage.setImageBitmap(null);
		viewImageBackground.setLoadInfo(imageManager.load(0, record.getImageUri(
			recordFinal.getImageSize(200)), 200, 200, viewImageBackground.createLoadTarget(bitmapTargetManager, (background) -> {
				// The full-size load starts inside the background load target's callback, not
				// directly from setModel.
				viewImage.setLoadInfo(imageManager.load(0, record.getImageUri(recordFinal.getImageSize(null)), 0, 0, viewImage.createLoadTarget(bitmapTargetManager, null), -3L, null));
			}), -3L,
			new PostProcessBackgroundImage(getMeasuredWidth(), getMeasuredHeight())
		));

		String[] tags = new String[record.tags.length];
		for(int i = 0; i < tags.length; i ++)
			tags[i] = "<a href=\"" + recordFinal.tags[i].id + "\">" + recordFinal.tags[i].title + "</a>";

		viewTags.setSingleLineFixEnabled(true).setText(SpanUtils.setClickListenersOnLinks(TextUtils.join(", ", tags), (id) -> {
			Bundle bundle = new Bundle();
			// A tag click opens the snapshot list with the same type and sort order, the third
			// field null and the tag id from Long.valueOf, which throws NumberFormatException for
			// a non-numeric id.
			bundle.putBundle("filter", new GalleryRecordManager.ListFilter(filter.type, filter.sortBy, null, Long.valueOf(id)).toBundle());
			new ContentRequestBuilder(GallerySnapshots.class, bundle).request();
		}, Color.WHITE, false));
		viewTags.setLinksClickable(true);
		viewTags.setMovementMethod(LinkMovementMethod.getInstance());

		setIconViewNumbers(iconViews, recordFinal);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		viewImage.setScaleType(scaleType);
		viewImage.updatedScaleType();
	}
}

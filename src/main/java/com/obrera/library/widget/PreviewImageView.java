package com.obrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obrera.library.R;

public class PreviewImageView extends BackgroundImageView {

	public PreviewImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // Height is forced EXACTLY to preview_image_height, or to the height the parent offers
		 // when that is smaller. The width spec is passed on unchanged.
		 final int height = getResources().getDimensionPixelSize(R.dimen.preview_image_height);
		 super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? height : Math.min(height, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY));
	}

	public PreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}

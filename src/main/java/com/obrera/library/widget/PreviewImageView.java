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
		 // Height is forced EXACTLY to the smaller of preview_image_height and the height the
		 // parent offers. The width spec is passed on unchanged.
		 super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.min(getResources().getDimensionPixelSize(R.dimen.preview_image_height), MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY));
	}

	public PreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}

package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;

import rx.functions.Action1;

/**
 * Image view filled by the bitmap loader. It keeps its running load, so recycle() can cancel it
 * and clear the image before the view is reused.
 */
public class BackgroundImageView extends AppCompatImageView {

	private BitmapLoader.LoadInfo loadInfo = null;
	private ScaleType scaleType;

	public BackgroundImageView(Context context) {
		super(context);
	}

	public BackgroundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Target that shows the loaded bitmap with the chosen scale type and then hands it to
	 * onLoaded, if given.
	 */
	public BitmapTarget createLoadTarget(BitmapTargetManager bitmapTargetManager, @Nullable Action1<Bitmap> onLoaded) {
		return bitmapTargetManager.register(new BitmapTarget() {
			@Override
			protected void onLoadSuccess(Bitmap bitmap) {
				post(() -> {
					if (!isDisposed()) {
						setImageBitmap(bitmap);
						updatedScaleType();
						if (onLoaded != null) {
							onLoaded.call(bitmap);
						}
					}
				});
			}
		});
	}

	public void recycle() {
		if (loadInfo != null) {
			loadInfo.cancel();
			loadInfo = null;
		}
		setImageBitmap(null);
	}

	public void setLoadInfo(BitmapLoader.LoadInfo loadInfo) {
		this.loadInfo = loadInfo;
	}

	@Override
	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
		super.setScaleType(scaleType);
	}

	/**
	 * Applies the chosen scale type again, once a new image is in.
	 */
	protected void updatedScaleType() {
		super.setScaleType(scaleType != null ? scaleType : ScaleType.FIT_CENTER);
	}
}

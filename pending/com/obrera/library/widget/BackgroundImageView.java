package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;

/**
 * An image view that shows a bitmap loaded through the BitmapLoader: createLoadTarget gives the
 * target to load into (a listener hears when it is shown), setLoadInfo keeps the load so recycle
 * can cancel it and release the image.
 */
public class BackgroundImageView extends AppCompatImageView implements Recyclable {

	public interface OnLoadListener {
		void onLoad(Bitmap bitmap);
	}

	private BitmapTargetManager bitmapTargetManager = null;
	private BitmapTarget target = null;
	private BitmapLoader.LoadInfo loadInfo = null;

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
	 * A new target for this view; the previous load is dropped. The bitmap is shown on the main
	 * thread, then the listener (may be null) is told.
	 */
	public BitmapTarget createLoadTarget(BitmapTargetManager bitmapTargetManager, OnLoadListener listener) {
		recycle();
		this.bitmapTargetManager = bitmapTargetManager;
		final BitmapTarget created = new BitmapTarget() {
			@Override
			protected void onLoadSuccess(Bitmap bitmap) {
				post(() -> {
					if (target == this) {
						setImageBitmap(bitmap);
						if (listener != null) {
							listener.onLoad(bitmap);
						}
					}
				});
			}
		};
		target = bitmapTargetManager.register(created);
		return target;
	}

	public void setLoadInfo(BitmapLoader.LoadInfo loadInfo) {
		this.loadInfo = loadInfo;
	}

	/**
	 * Lays the image out again after the scale type changed.
	 */
	public void updatedScaleType() {
		requestLayout();
		invalidate();
	}

	@Override
	public void recycle() {
		if (loadInfo != null) {
			loadInfo.cancel();
			loadInfo = null;
		}
		if (target != null) {
			bitmapTargetManager.unregister(target);
			target = null;
		}
		setImageBitmap(null);
	}
}

package com.obrera.library.widget.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.WorkerThread;

import com.obrera.library.R;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.widget.Recyclable;

/**
 * Tile of a list: the layout (a merge) inflated into this frame, with its image in R.id.image. The
 * image is loaded by the subclass; when that load fails, a fallback image is tried if the subclass
 * has one.
 */
public abstract class ListItemView extends FrameLayout implements Recyclable {

	private final BitmapTargetManager bitmapTargetManager;
	private final ImageView viewImage;
	private Target target = null;
	private BitmapLoader.LoadInfo loadInfo = null;

	/**
	 * Hands its result to the image view on the main thread, unless another load replaced it.
	 */
	private class Target extends BitmapTarget {
		private final int size;
		private final boolean fallback;

		private Target(int size, boolean fallback) {
			this.size = size;
			this.fallback = fallback;
		}

		@Override
		protected void onLoadSuccess(Bitmap bitmap) {
			post(() -> {
				if (target == this) {
					viewImage.setImageBitmap(bitmap);
				}
			});
		}

		@Override
		protected void onLoadFailed(Throwable error) {
			if (!fallback && hasImageFallback()) {
				post(() -> {
					// Not after the screen's targets were disposed with its manager.
					if (target == this && !isDisposed()) {
						loadFallback(size);
					}
				});
			}
		}
	}

	public ListItemView(Context context, @LayoutRes int layout, BitmapTargetManager bitmapTargetManager) {
		super(context);
		this.bitmapTargetManager = bitmapTargetManager;
		inflate(context, layout, this);
		viewImage = findViewById(R.id.image);
	}

	protected abstract BitmapLoader.LoadInfo loadImageStart(BitmapTarget bitmapTarget, int size);

	protected boolean hasImageFallback() {
		return false;
	}

	/**
	 * Starts loading the fallback image; runs off the main thread.
	 */
	@WorkerThread
	protected BitmapLoader.LoadInfo loadImageFallbackStart(Context context, BitmapTarget bitmapTarget, int size) {
		return null;
	}

	private Target replaceTarget(int size, boolean fallback) {
		cancelLoad();
		target = new Target(size, fallback);
		bitmapTargetManager.register(target);
		return target;
	}

	/**
	 * Clears a loaded image; an image the subclass set itself stays.
	 */
	private void cancelLoad() {
		if (target != null) {
			viewImage.setImageBitmap(null);
		}
		if (loadInfo != null) {
			loadInfo.cancel();
			loadInfo = null;
		}
		if (target != null) {
			bitmapTargetManager.unregister(target);
			target.dispose();
			target = null;
		}
	}

	private void loadFallback(int size) {
		final Target fallbackTarget = replaceTarget(size, true);
		final Context context = getContext();
		RxUtils.fromCallable(() -> loadImageFallbackStart(context, fallbackTarget, size))
				.subscribeOn(RxSchedulers.threadPool)
				.observeOn(RxSchedulers.mainThread)
				.subscribe(new RxSubscriberSafe<BitmapLoader.LoadInfo>() {
					@Override
					public void onNext(BitmapLoader.LoadInfo value) {
						if (target == fallbackTarget) {
							loadInfo = value;
						} else if (value != null) {
							value.cancel();
						}
					}
				});
	}

	/**
	 * Replaces the shown image with the one loaded at the size, in pixels.
	 */
	protected void loadImage(int size) {
		final Target imageTarget = replaceTarget(size, false);
		final BitmapLoader.LoadInfo info = loadImageStart(imageTarget, size);
		if (target == imageTarget) {
			loadInfo = info;
		}
	}

	@Override
	public void recycle() {
		cancelLoad();
	}
}

package com.obrera.library.services.bitmaploader;

import android.graphics.Bitmap;
import android.util.Pair;

import com.obrera.library.application.Application;
import com.obrera.library.services.bitmaploader.background.BackgroundExecutorBitmapClient;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;
import com.obrera.library.services.bitmaploader.cache.BitmapCache;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;

import java.io.IOException;

import javax.inject.Inject;

import rx.Observable;

/**
 * Loads bitmaps for targets: from the memory cache when it holds the same request, otherwise
 * through the background service on a pool thread. A loaded result reaches its target on the main
 * thread, where the targets' views are.
 */
public class BitmapLoader {

	private final BackgroundExecutorBitmapClient client;
	private final BitmapCache cache;

	@Inject
	public BitmapLoader(Application application, BackgroundExecutorBitmapClient client, BitmapCache cache) {
		this.client = client;
		this.cache = cache;
	}

	/**
	 * Gives a bitmap of a finished load back to the cache; called when its target is disposed.
	 */
	public void dispose(Bitmap bitmap) {
		cache.dispose(bitmap);
	}

	/**
	 * Width and height 0 keep the image's own size. See BitmapLoaderCache for the cacheExpire
	 * codes.
	 */
	public LoadInfo load(final int source, final String uri, final int width, final int height, final BitmapTarget target, final long cacheExpire, final PostProcess postProcess) {
		final LoadInfo info = new LoadInfo(target);
		target.setBitmapLoader(this);

		final String key = source + ":" + width + "x" + height + ":" + uri + (postProcess == null ? "" : ":" + postProcess.getClass().getName() + postProcess.getData());
		final Bitmap cached = cache.get(key);
		if (cached != null) {
			target.setResult(cached, null);
			return info;
		}

		Observable.<Pair<Bitmap, Throwable>>create(subscriber -> {
			Bitmap bitmap = null;
			Throwable error = null;
			if (!info.isCancelled()) {
				try {
					bitmap = client.load(source, uri, width, height, cacheExpire, postProcess);
					if (bitmap == null) {
						error = new IOException("Could not load image - no response: " + uri);
					}
				} catch (Throwable e) {
					error = e;
				}
			}
			if (bitmap != null) {
				cache.set(key, bitmap);
			}
			subscriber.onNext(new Pair<>(bitmap, error));
			subscriber.onCompleted();
		}).subscribeOn(RxSchedulers.threadPool).observeOn(RxSchedulers.mainThread).subscribe(new RxSubscriberSafe<Pair<Bitmap, Throwable>>() {
			@Override
			public void onNext(Pair<Bitmap, Throwable> result) {
				// A load cancelled meanwhile gives its bitmap straight back to the cache.
				synchronized (info) {
					if (info.cancelled) {
						dispose(result.first);
					} else {
						target.setResult(result.first, result.second);
					}
				}
			}
		});

		return info;
	}

	/**
	 * A started load. Cancelling skips a load that has not finished and disposes the target.
	 */
	public static class LoadInfo {
		private final BitmapTarget target;
		private boolean cancelled = false;

		LoadInfo(BitmapTarget target) {
			this.target = target;
		}

		public void cancel() {
			synchronized (this) {
				cancelled = true;
			}
			target.dispose();
		}

		public synchronized boolean isCancelled() {
			return cancelled;
		}
	}
}

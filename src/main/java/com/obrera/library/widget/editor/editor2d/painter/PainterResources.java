/*
 * Process-wide cache that turns Textures into BitmapShaders through TextureManager, so that one
 * load per texture name is shared by all callers. loadBitmapShader finds or adds a LoadInfo entry
 * and returns a background Observable. Subscribing registers the subscriber, and the first
 * subscription starts the load. Load callbacks store the result and deliver it to every waiting
 * subscriber, each getting its own LoadInfoShader around the shared shader. Entry and subscriber
 * state is guarded by lock; clear completes pending subscribers and drops entries, after which
 * late results are ignored.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.Texture;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetShader;
import com.obrera.library.services.image.Image;
import com.obrera.library.services.rx.RxUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PainterResources {

	public static class LoadInfoShader {

		private final Matrix matrix = new Matrix();
		private final BitmapShader shader;
		private final int width;
		private final int height;

		/**
		 * Shares the loaded shader and size but builds its own matrix from this texture's scale
		 * and rotation.
		 */
		public LoadInfoShader(LoadInfoShader shader, Texture texture) {
			this(shader.shader, shader.width, shader.height, texture);
		}

		private LoadInfoShader(BitmapShader shader, int width, int height, Texture texture) {
			float scale = texture == null ? 1.0f : texture.getScaleMultipliedByDefault();

			this.shader = shader;
			this.width = width;
			this.height = height;
			// One tile spans 100 units times scale; e.g. 200 px wide at scale 1 gives 0.5.
			// Rotation is applied after scaling.
			this.matrix.setScale(100f / width * scale, 100f / height * scale);

			if (texture != null && texture.rotate != null) {
				matrix.postRotate(-texture.rotate);
			}
		}

		/**
		 * The shader object is shared between wrappers, so this must run right before drawing with
		 * the paint.
		 */
		public void setupPaint(Paint paint) {
			shader.setLocalMatrix(matrix);
			paint.setShader(shader);
		}
	}

	public static final PainterResources INSTANCE = new PainterResources();

	private final Object lock = new Object();
	private final List<LoadInfo> listLoad = new ArrayList<>();
	private boolean enabled = true;

	/**
	 * 1x1 sentinel for a failed load: subscribers are completed without a value, and it is
	 * returned directly when loading is disabled.
	 */
	private final LoadInfoShader FAILED_SHADER = new LoadInfoShader(new BitmapShader(Image.INSTANCE.createBitmap(1, 1, Bitmap.Config.ALPHA_8), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP), 1, 1, null);

	private PainterResources() {
	}

	private class LoadInfo {
		private final List<Subscriber<? super LoadInfoShader>> subscribers = new ArrayList<>();
		private LoadInfoShader shader = null;
		private boolean loadStarted = false;
		private final Texture texture;

		private LoadInfo(Texture texture) {
			this.texture = texture;
		}

		private void sendResults() {
			// Each subscriber is removed before it is notified, so it gets at most one result and
			// is completed even without a shader.
			for (Iterator<Subscriber<? super LoadInfoShader>> it = subscribers.iterator(); it.hasNext(); ) {
				Subscriber<? super LoadInfoShader> s = it.next();
				it.remove();
				if (shader != null && shader != FAILED_SHADER)
					s.onNext(new LoadInfoShader(shader, null));
				s.onCompleted();
			}
		}
	}

	private void load(final LoadInfo info) {

		TextureManager.getInstance().getBitmap(info.texture, MaterialInfo.Field.diffuse, new BitmapTargetShader() {
			@Override
			public void onLoadFailed(Throwable throwable) {
				synchronized (lock) {
					info.shader = FAILED_SHADER;
					sendResults(info);
				}
			}

			@Override
			protected void onLoadedBitmapShader(BitmapShader shader, int width, int height) {
				LoadInfoShader shaderNew = new LoadInfoShader(shader, width, height, null);
				synchronized (lock) {
					info.shader = shaderNew;
					sendResults(info);
				}
			}
		});
	}

	private void sendResults(LoadInfo info) {
		synchronized (lock) {
			// Results for entries already dropped by clear are ignored.
			if (listLoad.contains(info))
				info.sendResults();
		}
	}

	public void clear() {
		synchronized (lock) {
			for (LoadInfo info : listLoad) {
				info.sendResults();
			}
			listLoad.clear();
		}
	}

	public Observable<LoadInfoShader> loadBitmapShader(final Texture texture) {
		if (!enabled) {
			//noinspection unchecked
			return Observable.just(FAILED_SHADER);
		}

		LoadInfo info = null;

		synchronized (lock) {
			// Entries match by texture name; a null texture or name never matches and gets a fresh
			// entry.
			for (LoadInfo infoLoad : listLoad) {
				if (texture != null && texture.name != null && infoLoad.texture != null && texture.name.equals(infoLoad.texture.name)) {
					info = infoLoad;
				}
			}
			if (info == null) {
				listLoad.add(info = new LoadInfo(texture));
			}
		}

		final LoadInfo infoLoad = info;

		return RxUtils.background(subscriber -> {
			boolean startLoad;
			synchronized (lock) {
				// The entry was cleared before this subscription ran, so complete it empty.
				if (!listLoad.contains(infoLoad)) {
					subscriber.onCompleted();
					return;
				}
				infoLoad.subscribers.add(subscriber);
				startLoad = !infoLoad.loadStarted;
				infoLoad.loadStarted = true;
				// A result is already stored, either loaded or failed, so deliver it immediately.
				if (infoLoad.shader != null) {
					infoLoad.sendResults();
				}
			}

			// The first subscription to the entry, from any call, starts the load.
			if (startLoad) {
				load(infoLoad);
			}
		});

	}

	public void setEnabled(boolean enabled) {
		// Affects only later loadBitmapShader calls; entries already cached stay.
		this.enabled = enabled;
	}
}

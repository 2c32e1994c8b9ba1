/*
 * Renders a 3D scene to an Android bitmap in two stages. First, a caller-supplied Renderer runs on
 * the scene's own thread through post and returns RGBA bytes. Then those bytes are copied into a
 * new ARGB_8888 bitmap on the thread pool. Both stages sit in one Observable, so nothing runs
 * until it is subscribed.
 */
package com.obrera.library.widget.editor.editor3d;

import android.graphics.Bitmap;

import com.obrera.library.services.image.Image;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;

import java.nio.ByteBuffer;

import rx.Observable;

class RenderToImageHelper {
	interface Renderer {
		byte[] render(Scene3D scene, int width, int height) throws Throwable;
	}

	private RenderToImageHelper() {
	}

	/**
	 * Convert rgba bytes to bitmap
	 */
	private static Observable<Bitmap> convert(byte[] rgbaBytes, int width, int height) {
		return RxUtils.fromCallable(() -> {
			try {
				Bitmap outputImage = Image.INSTANCE.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				// The array must hold at least width*height*4 bytes; for example, 100x50 needs
				// 20000. If it holds fewer, the copy throws and the subscriber receives a wrapped
				// error.
				outputImage.copyPixelsFromBuffer(ByteBuffer.wrap(rgbaBytes));
				return outputImage;
			} catch (Throwable error) {
				throw new Exception(error);
			}
		}).subscribeOn(RxSchedulers.threadPool);
	}

	/**
	 * Render scene to rgba bytes using "renderer", then convert to bitmap
	 */
	public static Observable<Bitmap> render(Scene3D scene, int width, int height, Renderer renderer) {
		return Observable.<byte[]>create(subscriber -> {
			// When post returns false, the render runnable never runs, so onError is raised here
			// instead and the subscriber does not wait forever.
			if (!scene.post(() -> {
				try {
					subscriber.onNext(renderer.render(scene, width, height));
					subscriber.onCompleted();
				} catch (Throwable error) {
					subscriber.onError(error);
				}
			})) {
				subscriber.onError(new Exception("Cannot post to render thread"));
			}
		}).subscribeOn(RxSchedulers.threadPool).flatMap(rgbaBytes -> {
			return convert(rgbaBytes, width, height);
		});
	}
}

/*
 * Abstract TextureView that serves as a Data.CanvasProvider by locking and posting canvases on its
 * own texture, while listening to its own surface texture events, which subclasses implement.
 */
package com.obrera.library.widget.editor.editor2d;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.TextureView;

import com.obrera.library.widget.editor.editor2d.painter.Data;

public abstract class Editor2DTextureView extends TextureView implements Data.CanvasProvider, TextureView.SurfaceTextureListener {

	public Editor2DTextureView(final Context context) {
		this(context, null, 0);
	}

	public Editor2DTextureView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Editor2DTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// Not opaque, so pixels the painter leaves transparent show what lies behind the view.
		setOpaque(false);
		setSurfaceTextureListener(this);
	}

	@Override
	public Canvas lock() {
		return lockCanvas();
	}

	@Override
	public void unlock(final Canvas canvas) {
		unlockCanvasAndPost(canvas);
	}
}

/*
 * Abstract opaque SurfaceView that gives the painter its canvases as a Data.CanvasProvider. lock
 * takes a canvas from the view's own holder and unlock posts it back. The view registers itself
 * for the holder's surface lifecycle callbacks, which subclasses implement.
 */
package com.obrera.library.widget.editor.editor2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obrera.library.widget.editor.editor2d.painter.Data;

public abstract class Editor2DSurfaceView extends SurfaceView implements Data.CanvasProvider, SurfaceHolder.Callback {

	@SuppressWarnings("unused")
	private final boolean hardware = false;

	public Editor2DSurfaceView(final Context context) {
		this(context, null, 0);
	}

	public Editor2DSurfaceView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Editor2DSurfaceView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		final SurfaceHolder holder = getHolder();
		holder.setFormat(PixelFormat.OPAQUE);
		holder.addCallback(this);
	}

	@Override
	public Canvas lock() {
		// Returns null while the surface does not exist, so callers must check the canvas before
		// drawing and pass that same canvas to unlock.
		return getHolder().lockCanvas();
	}

	@Override
	public void unlock(final Canvas canvas) {
		getHolder().unlockCanvasAndPost(canvas);
	}
}

package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obrera.library.model.Texture;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.editor2d.painter.PainterResources;

/**
 * The ground of the whole plot, a rectangle from (0, 0) to its size, painted with the earth
 * material under the grid (-8). The grounds of the floor below the active one are drawn on it in
 * low quality, as a guide.
 */
public class DrawableEarth implements DrawableEditorLoadable {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private final RectF rect;
	private boolean loaded = false;
	private PainterResources.LoadInfoShader loadedShader = null;
	private ItemFloor floorBefore = null;
	private volatile int materialVersion = 0;

	public DrawableEarth(ItemMaterial material, PointF size) {
		rect = new RectF(0, 0, size.x, size.y);
		paint.setStyle(Paint.Style.FILL);
		setMaterial(material);
	}

	@Override
	public boolean contains(PointF point) {
		return false;
	}

	@Override
	public void draw(DrawableEditorCanvas options, boolean selected, Item itemCurrent) {
		// Read once, because the load callback can replace the field meanwhile.
		final PainterResources.LoadInfoShader shader = loadedShader;
		if (shader != null) {
			shader.setupPaint(paint);
		}

		final Canvas canvas = options.canvas;
		canvas.drawRect(rect, paint);

		final ItemFloor floor = floorBefore;
		if (floor != null) {
			for (final Item item : floor.getChildren()) {
				final DrawablesEditor drawables = item instanceof ItemGround ? item.getDrawableInstances() : null;
				if (drawables != null) {
					for (final DrawableEditor drawable : drawables.list) {
						if (drawable instanceof DrawableGround) {
							((DrawableGround) drawable).draw(options, true);
						}
					}
				}
			}
		}
	}

	@Override
	public RectF getBounds(RectF rectF) {
		rectF.set(rect);
		return rectF;
	}

	@Override
	public boolean getIsLoaded() {
		return loaded;
	}

	@Override
	public int getLevel() {
		// Drawn below the grid (-8) and everything else.
		return -9;
	}

	@Override
	public void layout(ItemLayout layout) {

	}

	/**
	 * A null floor (the lowest floor is active) draws no guide.
	 */
	public void setFloorBefore(ItemFloor floorBefore) {
		this.floorBefore = floorBefore;
	}

	/**
	 * Plain colour at once; a texture loads in the background and until then the colour is used.
	 */
	public void setMaterial(ItemMaterial material) {
		final int version = ++materialVersion;
		loaded = false;
		paint.setShader(null);
		paint.setColor(material.colorDraw == null ? 0xFFFFFFFF : material.colorDraw);
		loadedShader = null;

		final Texture texture = material.texture;
		if (texture == null) {
			loaded = true;
			return;
		}

		PainterResources.INSTANCE.loadBitmapShader(texture).subscribe(new RxSubscriberSafe<PainterResources.LoadInfoShader>() {
			@Override
			public void onCompleted() {
				if (version == materialVersion) {
					loaded = true;
				}
			}

			@Override
			public void onErrorSafe(Throwable e) {
				onCompleted();
			}

			@Override
			public void onNext(PainterResources.LoadInfoShader loadInfoShader) {
				if (version != materialVersion) {
					return;
				}
				loadedShader = new PainterResources.LoadInfoShader(loadInfoShader, texture);
				// Opaque white, so the paint's alpha does not fade the texture.
				paint.setColor(0xFFFFFFFF);
			}
		});
	}
}

/*
 * Draws a filled rectangle with a dashed outline one density pixel wide. For types with an icon it
 * also draws that icon, tinted in the outline colour and centred, sized as a share of the smaller
 * side. create makes a new instance on each call. getCache keeps one Cached per key, type and
 * colour in a static map guarded by the map's lock. A Cached builds its Placeholder on the first
 * getRepeated and then returns that same instance every time.
 */
package com.obrera.library.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for an image that is still loading: a dashed frame on a light fill, with the type's
 * icon in the middle for the special material groups.
 */
public class Placeholder extends Drawable {

	/**
	 * An icon of 0 means no icon is drawn, as for Small, Small24 and Average; for those types
	 * iconSize is not used.
	 */
	public enum Type {
		Small(0, 0.3f),
		Small24(0, 0.5f),
		Average(0, 0.3f),
		Favorite(R.drawable.icon_favorite, 0.5f),
		LastUsed(R.drawable.icon_undo, 0.5f),
		UsedInProject(R.drawable.icon_paint, 0.5f),
		User(R.drawable.icon_photo, 0.5f);

		@DrawableRes final int icon;
		/** Part of the smaller side the icon takes. */
		final float iconSize;

		Type(@DrawableRes int icon, float iconSize) {
			this.icon = icon;
			this.iconSize = iconSize;
		}
	}

	/**
	 * Placeholders kept under one key, made on first use.
	 */
	public static class Cached {
		private final Type type;
		private final Integer color;
		private Placeholder placeholder = null;

		Cached(Type type, Integer color) {
			this.type = type;
			this.color = color;
		}

		/**
		 * The same placeholder count times, e.g. for the slots of a group preview.
		 */
		public Drawable[] getRepeated(Context context, int count) {
			// The instance is built with the context of the first caller and reused for every
			// later caller.
			if (placeholder == null) {
				placeholder = new Placeholder(context, type, color);
			}
			final Drawable[] result = new Drawable[count];
			for (int i = 0; i < count; i++) {
				result[i] = placeholder;
			}
			return result;
		}
	}

	private static final Map<String, Cached> cache = new HashMap<>();

	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable icon;
	private final Type type;
	private final Rect iconBounds = new Rect();

	private Placeholder(Context context, Type type, @Nullable Integer color) {
		this.type = type;
		// Without a colour, the fill falls back to a fixed light grey.
		paintFill.setColor(color != null ? color : Color.rgb(0xF2, 0xF3, 0xF5));
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setColor(Color.rgb(0xC8, 0xCC, 0xD2));
		paintLine.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		paintLine.setPathEffect(new DashPathEffect(new float[] {
				context.getResources().getDimension(R.dimen.placeholder_line_dash_0),
				context.getResources().getDimension(R.dimen.placeholder_line_dash_1)}, 0));
		// mutate() gives this placeholder its own drawable state, so the tint set below does not
		// carry over to other uses of the same icon resource.
		icon = type.icon != 0 ? ContextCompat.getDrawable(context, type.icon).mutate() : null;
		if (icon != null) {
			icon.setColorFilter(paintLine.getColor(), PorterDuff.Mode.SRC_IN);
		}
	}

	public static Drawable create(Context context, Type type) {
		return new Placeholder(context, type, null);
	}

	/**
	 * Placeholder shared by every caller that asks with the same key, type and fill colour.
	 */
	public static Cached getCache(String key, Type type, @Nullable Integer color) {
		synchronized (cache) {
			// The key, type and colour are joined as text, so a null colour becomes "null", for
			// example "k/Small/null".
			final String name = key + "/" + type + "/" + color;
			Cached cached = cache.get(name);
			if (cached == null) {
				cache.put(name, cached = new Cached(type, color));
			}
			return cached;
		}
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		final Rect bounds = getBounds();
		canvas.drawRect(bounds, paintFill);
		// A stroke is centred on its path, so the outline is inset by half its width to stay
		// inside the bounds. At density 2 the stroke is 2 px and the inset 1 px.
		final float inset = paintLine.getStrokeWidth() / 2;
		canvas.drawRect(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset, paintLine);
		if (icon != null) {
			// For bounds of 100 by 60 and Favorite (0.5), the size is 30, so the icon spans 15 px
			// each side of the centre. An odd size loses a pixel, since 31 / 2 gives 15 on each
			// side.
			final int size = (int) (Math.min(bounds.width(), bounds.height()) * type.iconSize);
			iconBounds.set(bounds.centerX() - size / 2, bounds.centerY() - size / 2, bounds.centerX() + size / 2, bounds.centerY() + size / 2);
			icon.setBounds(iconBounds);
			icon.draw(canvas);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha reaches the fill and the outline but not the icon.
		paintFill.setAlpha(alpha);
		paintLine.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
		// The icon keeps its own SRC_IN tint and is not filtered here.
		paintFill.setColorFilter(colorFilter);
		paintLine.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Reported as TRANSLUCENT, since the fill colour passed in can carry alpha.
		return PixelFormat.TRANSLUCENT;
	}
}

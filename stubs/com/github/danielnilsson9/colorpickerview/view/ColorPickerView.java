// Stands in for danielnilsson9's com.github.danielnilsson9.colorpickerview.view.ColorPickerView (not served by any registry).
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An HSV colour picker: a saturation/value square with a hue bar on its right. A touch picks a
 * colour and reports it to the listener.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * Sizes of the picker in pixels.
	 */
	public static class Style {
		public final int panelHueWidth;
		public final int panelSpacing;
		public final float rounding;

		public Style(Context context) {
			final float density = context.getResources().getDisplayMetrics().density;
			panelHueWidth = (int) (30 * density);
			panelSpacing = (int) (10 * density);
			rounding = 4 * density;
		}
	}

	private final Style style;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF panelSatVal = new RectF();
	private final RectF panelHue = new RectF();
	private final float[] hsv = {0f, 0f, 1f};
	private boolean touchOnHue;
	private OnColorChangedListener listener;

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		style = new Style(context);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	/**
	 * Alpha is dropped here, so getColor always returns an opaque colour; the library's view keeps
	 * alpha and can show an alpha slider.
	 */
	public void setColor(int color) {
		Color.colorToHSV(color, hsv);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		panelHue.set(w - style.panelHueWidth, 0, w, h);
		panelSatVal.set(0, 0, Math.max(0, w - style.panelHueWidth - style.panelSpacing), h);
	}

	/**
	 * Draws no trackers, unlike the library's view, which marks the picked colour and hue on the
	 * panels.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		final float rounding = style.rounding;
		final Shader value = new LinearGradient(0, panelSatVal.top, 0, panelSatVal.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		final Shader saturation = new LinearGradient(panelSatVal.left, 0, panelSatVal.right, 0, Color.WHITE, Color.HSVToColor(new float[]{hsv[0], 1f, 1f}), Shader.TileMode.CLAMP);
		paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
		canvas.drawRoundRect(panelSatVal, rounding, rounding, paint);

		final int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
		}
		paint.setShader(new LinearGradient(0, panelHue.top, 0, panelHue.bottom, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(panelHue, rounding, rounding, paint);
		paint.setShader(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchOnHue = event.getX() >= panelHue.left;
		}
		if (touchOnHue) {
			hsv[0] = 360f - 360f * fraction(event.getY(), panelHue.top, panelHue.bottom);
		} else {
			hsv[1] = fraction(event.getX(), panelSatVal.left, panelSatVal.right);
			hsv[2] = 1f - fraction(event.getY(), panelSatVal.top, panelSatVal.bottom);
		}
		if (listener != null) {
			listener.onColorChanged(getColor());
		}
		invalidate();
		return true;
	}

	private static float fraction(float position, float start, float end) {
		return end <= start ? 0f : Math.max(0f, Math.min(1f, (position - start) / (end - start)));
	}
}

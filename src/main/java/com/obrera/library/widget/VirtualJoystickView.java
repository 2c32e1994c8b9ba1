/*
 * Shows a joystick: a round background and a draggable handle whose offset from a center point is
 * reported as an angle and a strength. onSizeChanged derives the center and both radii from the
 * view size. onTouchEvent moves the handle position to the finger and clamps it to the background
 * circle. onDraw paints both drawables from that shared position, and each touch event ends by
 * notifying the OnMoveListener, if one is set.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.widget.drawable.DrawableUtils;

public class VirtualJoystickView extends View {

    /**
     * Side length in pixels when the parent sets no limit.
     */
    private static final int DEFAULT_SIZE = 200;
    private static final float BUTTON_BACKGROUND_RATIO = 0.62f;
    private final Drawable mButton;
    private final Drawable mBackground;
    /**
     * Handle position in view pixels, kept within mBorderRadius of mCenterX/mCenterY by
     * onTouchEvent.
     */
    private int mPosX = 0;
    private int mPosY = 0;
    private int mCenterX = 0;
    private int mCenterY = 0;
    /**
     * Where the background is drawn, while mCenterX/mCenterY are the reference for angle, strength
     * and clamping.
     */
    private int mFixedCenterX = 0;
    private int mFixedCenterY = 0;
    private int mBorderRadius;
    private int mButtonRadius;
    private boolean mFixedCenter = true;
    private OnMoveListener mCallback;
    private final Rect rect = new Rect();

    public VirtualJoystickView(Context context) {
        this(context, null);
    }

    public VirtualJoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public VirtualJoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mBackground = DrawableUtils.INSTANCE.vector(context, R.drawable.virtual_joystick_background, null);
        this.mButton = new VirtualJoystickHandleDrawable();

        // Software rendering lets the handle's Paint.setShadowLayer show on circles, which
        // hardware-accelerated canvases may not draw.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void changed() {
        if (mCallback != null) {
            mCallback.onMove(getAngle(), getStrength());
        }
    }

    /**
     * Screen y grows downward, so the y difference is taken as center minus position to make 90
     * mean straight up; a touch 30 px directly below center gives atan2(-30, 0) = -90, which is
     * shifted to 270.
     */
    private int getAngle() {
        int angle = (int) Math.toDegrees(Math.atan2(this.mCenterY - this.mPosY, this.mPosX - this.mCenterX));
        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * Distance as a percentage of mBorderRadius, within 0..100 once onTouchEvent has clamped it;
     * with a radius of 61 and the handle 30 px away, 3000 / 61 gives 49.
     */
    private int getStrength() {
        return (int) ((100 * Math.sqrt((this.mPosX - this.mCenterX) * (this.mPosX - this.mCenterX) + (this.mPosY - this.mCenterY) * (this.mPosY - this.mCenterY))) / this.mBorderRadius);
    }

    private int measure(int measureSpec) {
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
            return DEFAULT_SIZE;
        } else {
            return MeasureSpec.getSize(measureSpec);
        }
    }

    private Rect setupRect(int x, int y, int radius) {
        rect.set(x - radius, y - radius, x + radius, y + radius);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.mBackground.setBounds(setupRect(mFixedCenterX, mFixedCenterY, mBorderRadius));
        this.mBackground.draw(canvas);

        // Carries the handle's offset from mCenterX/mCenterY over to the fixed background center,
        // so the handle is placed relative to the background.
        this.mButton.setBounds(setupRect(mPosX + mFixedCenterX - mCenterX, mPosY + mFixedCenterY - mCenterY, mButtonRadius));
        this.mButton.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int d = Math.min(measure(widthMeasureSpec), measure(heightMeasureSpec));
        setMeasuredDimension(d, d);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Half the shorter side becomes the center; a 200 x 200 view gives center (100, 100),
        // mBorderRadius (int) (100 / 1.62) = 61 and mButtonRadius (int) (61 * 0.62) = 37.
        int d = Math.min(w, h) / 2;

        this.mCenterX = this.mPosX = d;
        this.mCenterY = this.mPosY = d;
        this.mFixedCenterX = this.mCenterX;
        this.mFixedCenterY = this.mCenterY;

        this.mBorderRadius = (int) (d / 1.62f);
        this.mButtonRadius = (int) (this.mBorderRadius * BUTTON_BACKGROUND_RATIO);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        this.mPosX = (int) e.getX();
        this.mPosY = (int) e.getY();
        // On release the handle returns to the center and the listener gets angle 0 and strength
        // 0; the code below then finds zero distance and reports the same values again.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            resetButtonPosition();
            changed();
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && !mFixedCenter) {
            //change center, center of the button will be under finger initially
            mCenterX = mPosX;
            mCenterY = mPosY;
        }
        // Beyond mBorderRadius the position is scaled back along the same direction onto the
        // circle, so with radius 61 a touch 122 px right of center lands 61 px right of it.
        double b = Math.sqrt((mPosX - mCenterX) * (mPosX - mCenterX) + (mPosY - mCenterY) * (mPosY - mCenterY));
        if (b > this.mBorderRadius) {
            this.mPosX = (int) ((mPosX - mCenterX) * this.mBorderRadius / b + mCenterX);
            this.mPosY = (int) ((mPosY - mCenterY) * this.mBorderRadius / b + mCenterY);
        }
        invalidate();
        changed();
        return true;
    }

    public void resetButtonPosition() {
        this.mPosX = mCenterX;
        this.mPosY = mCenterY;
    }

    public void setOnMoveListener(OnMoveListener l) {
        this.mCallback = l;
    }

    private static class VirtualJoystickHandleDrawable extends Drawable {

        private final Paint paintInside;
        private final Paint paintOutside;
        private final Paint paintShadow;
        private final Paint paintCenter;
        /**
         * Gradient cache keyed by the bounds' bottom and top, held in the Point as x and y; the
         * gradient uses absolute coordinates, so it is rebuilt whenever the handle moves
         * vertically.
         */
        private Pair<Shader, Point> shader = null;

        private Shader getGradient(Rect bounds) {
            if (shader == null || shader.second.x != bounds.bottom || shader.second.y != bounds.top) {
                shader = new Pair<>(new LinearGradient(0, bounds.bottom, 0, bounds.top, 0xFF0195BE, 0xFF03EC64, Shader.TileMode.CLAMP), new Point(bounds.bottom, bounds.top));
            }
            return shader.first;
        }

        private VirtualJoystickHandleDrawable() {
            paintOutside = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintInside = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);

            paintShadow.setStyle(Paint.Style.FILL);
            paintShadow.setColor(Color.BLACK);

            paintOutside.setStyle(Paint.Style.FILL);

            paintInside.setColor(0xFF00C853);
            paintInside.setStyle(Paint.Style.FILL);

            paintCenter.setColor(Color.WHITE);
            paintCenter.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            float outR = bounds.width()/2f;
            // For 74 px wide bounds, outR is 37, inR about 29.2 and the shadow blur about 7.8 px,
            // offset down by half that.
            float inR = outR*.79f;
            float shadR = outR - inR;
            paintShadow.setShadowLayer(shadR, 0, shadR/2f, 0x66111111);
            paintOutside.setShader(getGradient(bounds));
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), inR - 1f, paintShadow);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), inR, paintOutside);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), inR*.87f, paintInside);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), inR*.1f, paintCenter);
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int i) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Angle in whole degrees 0..359 counterclockwise from the right; strength 0..100 percent of
     * the background radius.
     */
    public interface OnMoveListener {
        void onMove(int angle, int strength);
    }
}

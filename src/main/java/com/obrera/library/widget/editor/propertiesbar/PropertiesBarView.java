/*
 * Floats a bar of three round buttons over the editor: rotate around Y, rotate around X, and move
 * up/down. Each button sits at a fixed offset from one anchor point. showForItem chooses which
 * buttons apply to the item and shows the bar, and it only ever shows the bar after
 * setFor3D(true). RotationHelper's touch handler calls setRotating and rotate, and these,
 * moveUpDown and setMovingUpDown forward to HelperEditor when one is set. During a gesture all
 * other buttons are hidden, and ending a rotation restores positions and visibility from the
 * current item. onMeasure clamps the anchor so the buttons stay within the view.
 */
package com.obrera.library.widget.editor.propertiesbar;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obrera.library.R;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemUnknown;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.widget.drawable.CircleWithBorderDrawable;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.helper.HelperEditor;

public class PropertiesBarView extends FrameLayout {
    private final View buttonRotateAroundY;
    private final View buttonRotateAroundX;
    private final View buttonMoveUpDown;

    private final View[] buttons;
    private final PointF position = new PointF();
    private final PointF positionRotateY = new PointF();
    private final PointF positionRotateX = new PointF();
    private final PointF positionMoveUpDown = new PointF();
    private final RotationHelper helperRotationY;
    private final RotationHelper helperRotationX;
    private final MoveUpDownHelper helperMoveUpDown;
    private Item item = null;
    private HelperEditor helper = null;
    private boolean for3D = false;

    public PropertiesBarView(final Context context) {
        this(context, null);
    }

    public PropertiesBarView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropertiesBarView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.view_properties_bar, this);

        // The assignments inside the initializer set the final button fields. The array then
        // drives hideButtons and the background loop.
        buttons = new View[]{
                buttonRotateAroundY = setupPropertiesButton(R.id.button_rotate_around_y, R.drawable.icon_rotate_around_y),
                buttonRotateAroundX = setupPropertiesButton(R.id.button_rotate_around_x, R.drawable.icon_rotate_around_x),
                buttonMoveUpDown = setupPropertiesButton(R.id.button_move_up_down, R.drawable.icon_up_down),
        };

        for (View button : buttons) {
            button.setBackground(new CircleWithBorderDrawable(0xFF98A0AB,
                    (int) getResources().getDimension(R.dimen.drawer_border_size)));
        }

        // The helpers below install touch listeners, and those handle all input on these buttons.
        buttonRotateAroundX.setOnClickListener(null);
        buttonRotateAroundY.setOnClickListener(null);
        buttonMoveUpDown.setOnClickListener(null);

        helperRotationY = new RotationHelper(buttonRotateAroundY, this, true);
        helperRotationX = new RotationHelper(buttonRotateAroundX, this, false);
        helperMoveUpDown = new MoveUpDownHelper(buttonMoveUpDown, this);

        // Offsets are in half-button units from the anchor. For example, with a 40px button (half
        // 20), rotate-Y sits at (+60, -20), rotate-X at (+40, +20) and move at (-100, -20).
        final float sizeHalf = getResources().getDimension(R.dimen.properties_button) / 2;
        positionRotateY.set(sizeHalf * 3, -sizeHalf);
        positionRotateX.set(sizeHalf * 2, +sizeHalf);
        positionMoveUpDown.set(-sizeHalf * 5, -sizeHalf);

        setVisibility(View.INVISIBLE);
    }

    private void hideButtons() {
        for (final View button : buttons) {
            button.setVisibility(GONE);
        }
    }

    private boolean isRotateAroundXVisible() {
        return for3D && item instanceof ItemPr;
    }

    private void resetButtons() {
        // Rotate-Y applies to ItemNs other than windows, ItemPr and ItemUnknown. Move applies to
        // the same items only in 3D. Rotate-X applies only to ItemPr in 3D.
        final boolean show = (item instanceof ItemNs && !(item instanceof ItemWindow)) || item instanceof ItemPr || item instanceof ItemUnknown;
        buttonMoveUpDown.setVisibility(for3D && show ? VISIBLE : GONE);
        buttonRotateAroundY.setVisibility(show ? VISIBLE : GONE);
        buttonRotateAroundX.setVisibility(isRotateAroundXVisible() ? VISIBLE : GONE);
        requestLayout();
    }

    private View setupPropertiesButton(final int resId, final int drawableId) {
        final PropertiesButtonView button = findViewById(resId);
        if (drawableId > 0)
            button.setImageDrawable(DrawableUtils.INSTANCE.vector(getContext(), drawableId, null));
        return button;
    }

    PointF getBarPosition(final PointF position) {
        // Copies the anchor into the caller's point, so callers can reuse one PointF and cannot
        // change the bar's anchor.
        position.set(this.position);
        return position;
    }

    /**
     * Acts only while an item or the bar is shown, so the initial INVISIBLE state is kept until the
     * first showForItem.
     */
    public void hide() {
        if (item != null || !isHidden()) {
            setVisibility(View.GONE);
            item = null;
        }
    }

    public boolean isHidden() {
        return !(getVisibility() == View.VISIBLE);
    }

    void moveUpDown(final float deltaY) {
        if (helper != null) {
            helper.moveUpDown(deltaY);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With half 20, a 40px button and a 1000px width, x is clamped to [100, 1000 - 40 - 60 =
        // 900], which keeps the move button and the rotate-Y button on screen. When the view is
        // too narrow, the lower bound wins.
        final int x = (int) Math.max(-positionMoveUpDown.x, Math.min(position.x, MeasureSpec.getSize(widthMeasureSpec) - buttonRotateAroundY.getMeasuredWidth() - positionRotateY.x));
        final float sizeHalf = getResources().getDimension(R.dimen.properties_button) / 2;
        // y is at least 20 (the rotate-Y offset) and at most height - 20, less a further 40 when
        // rotate-X is shown below the anchor.
        final int y = (int) Math.max(-positionRotateY.y, Math.min(position.y, MeasureSpec.getSize(heightMeasureSpec) - sizeHalf - (isRotateAroundXVisible() ? sizeHalf * 2 : 0)));

        // Moving only on a change means later passes find the stored anchor already clamped and
        // leave it alone.
        if (x != position.x || y != position.y) {
            setBarXY(x, y);
        }
    }

    void rotate(final float deltaAngle, final boolean aroundY) {
        if (helper != null) {
            helper.rotate(deltaAngle, aroundY);
        }
    }

    void setBarXY(final float x, final float y) {
        position.set(x, y);
        buttonRotateAroundY.setX(positionRotateY.x + x);
        buttonRotateAroundY.setY(positionRotateY.y + y);
        buttonRotateAroundX.setX(positionRotateX.x + x);
        buttonRotateAroundX.setY(positionRotateX.y + y);
        buttonMoveUpDown.setX(positionMoveUpDown.x + x);
        buttonMoveUpDown.setY(positionMoveUpDown.y + y);
    }

    public void setFor3D(final boolean for3D) {
        this.for3D = for3D;
    }

    public void setHelper(final HelperEditor helper) {
        this.helper = helper;
    }

    /**
     * Ending the move only calls moveEnd. The buttons hidden here stay hidden until resetButtons
     * runs through setRotating(null) or showForItem.
     */
    void setMovingUpDown(final boolean enable) {
        hideButtons();
        if (helper != null) {
            if (enable) {
                helper.moveStart(false);
                buttonMoveUpDown.setVisibility(VISIBLE);
            } else
                helper.moveEnd();
        }
    }

    void setRotating(final Boolean yAxis) {
        hideButtons();
        if (yAxis != null) {
            (yAxis ? buttonRotateAroundY : buttonRotateAroundX).setVisibility(VISIBLE);
            if (helper != null)
                helper.rotateStart(yAxis);
        } else {
            if (helper != null)
                helper.rotateEnd();
            // RotationHelper drags the button under the finger, so reapplying the anchor snaps it
            // back before the visibility is restored.
            setBarXY(position.x, position.y);
            resetButtons();
        }
    }

    public void showForItem(final Item item, final PointF position) {
        // Hides when not in 3D, for points, and for walls whose parent is not a room. A null item
        // in 3D mode is shown with every button gone.
        if (!for3D || (item != null && (item instanceof ItemPoint || (item instanceof ItemWall && !(item.getParentItem() instanceof ItemRoom))))) {
            hide();
        } else {
            this.item = item;
            resetButtons();
            setBarXY(position.x, position.y);
            setVisibility(VISIBLE);
        }
    }
}

/*
 * Draws two crosshair lines through the current item while a multi-selection is in progress and
 * target lines are turned on in the view options. The lines are a translucent red horizontal line
 * and a translucent blue vertical one, each spanning the whole scene. setup must run before draw:
 * it records whether the mode is on, stores the scene's width and height, and picks the centre
 * point from the current item's type. draw only reads that stored state and paints the lines.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor2d.painter.Data;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

public class DrawableUITargetLines implements DrawableEditorUI {

    private final Paint paintY;
    /**
     * Both paints stroke 3 wide. paintY is copied from paintX after the width is set and before
     * either colour is applied.
     */
    private final Paint paintX              = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF size               = new PointF();
    private final Vector2 center            = new Vector2();
    private final ItemLayout itemLayout     = new ItemLayout();
    private boolean modifyInProgress = false;

    public DrawableUITargetLines() {
        paintX.setStrokeWidth(3);
        paintY = new Paint(paintX);

        paintX.setColor(0x77FF0000);
        paintY.setColor(0x770000FF);
    }

    @Override
    public void layout(@NonNull ItemLayout layout) {
    }

    @Override
    public void draw(DrawableEditorCanvas canvas, boolean modeMultiselect, Item itemCurrent) {
        ViewOptions viewOptions = canvas.viewOptions;
        // Draws nothing until setup has been called with multiselect true.
        if (modifyInProgress && viewOptions.targetLines) {
            Canvas c = canvas.canvas;
            // The lines start at 0 and run to the scene's width and height. They do not start at
            // the scene bounds' left or top.
            c.drawLine(0, center.y, size.x, center.y, paintX);
            c.drawLine(center.x, 0, center.x, size.y, paintY);
        }
    }

    @Override
    public boolean contains(PointF point) {
        return false;
    }

    @Override
    public RectF getBounds(RectF rect) {
        return null;
    }

    @Override
    public int getLevel() {
        return 666;
    }

    @Override
    public void setup(Data data, @NonNull Scene2D scene, Item itemCurrent, boolean multiselect) {
        // Turning the mode off clears the flag at once, but size and center keep their last
        // values.
        modifyInProgress = multiselect;
        if (!multiselect) {
            return;
        }

        RectF bounds = scene.getBounds();
        size.set(bounds.width(), bounds.height());

        // Each item type has its own way to find the centre: points and walls give a point
        // directly, grounds use their first wall, and any other item uses its layout position. A
        // null item leaves the previous centre in place.
        if (itemCurrent instanceof ItemPoint) {
            ((ItemPoint) itemCurrent).getPoint(center, true);
        } else if (itemCurrent instanceof ItemWall) {
            ((ItemWall) itemCurrent).getPoint(center, true, true);
        } else if (itemCurrent instanceof ItemGround) {
            // uses the point of the ground's first wall as center
            ItemWall[] children = ((ItemGround) itemCurrent).getChildren();

            if (children != null) {
                // When the ground has no children array, the centre keeps its previous value.
                children[0].getPoint(center, true, true);
            }

        } else if (itemCurrent != null) {
            itemCurrent.getLayout(itemLayout).getPosition(center);
        }
    }
}

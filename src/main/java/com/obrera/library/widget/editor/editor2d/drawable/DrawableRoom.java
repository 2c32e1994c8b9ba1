/*
 * Draws a room's floor label: the room title followed by its area in brackets, on a translucent
 * dark box, shown only when measurements are turned on in the view options. The label text and its
 * two rectangles are worked out lazily on the first draw and cached in a TitleState. That cache
 * lives until setRoomTitle installs a new title and position, or reset rebuilds it from the same
 * ones. The work then happens again on the next draw, so a changed area shows up.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.services.Fonts;
import com.obrera.library.widget.editor.helper.HelperGround;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

public class DrawableRoom extends DrawableGround {

    /**
     * White, centred, anti-aliased text at size 12. With centre alignment, the x passed to
     * drawText is the middle of the string.
     */
    @NonNull private Paint paintTitle                   = new Paint();
    /**
     * Black at 0x33 alpha, so the floor stays visible through the label box.
     */
    @NonNull private Paint paintTitleBackground         = new Paint();
    /**
     * Holds "?" at the origin until setRoomTitle gives a real name and position.
     */
    @NonNull private TitleState titleState              = new TitleState("?", new PointF());

    public DrawableRoom(ItemRoom room) {
        super(room);

        paintTitle.setAntiAlias(true);
        paintTitle.setColor(Color.WHITE);
        paintTitle.setTextAlign(Paint.Align.CENTER);
        paintTitle.setSubpixelText(true);
        paintTitle.setHinting(Paint.HINTING_ON);
        paintTitle.setStyle(Paint.Style.FILL);
        paintTitle.setTypeface(Fonts.INSTANCE.getDefault());
        paintTitle.setTextSize(12);

        paintTitleBackground.setColor(0x33000000);
        paintTitleBackground.setStyle(Paint.Style.FILL);
        paintTitleBackground.setAntiAlias(true);
    }

    @Override
    protected void drawGroundComplete(Canvas canvas, ViewOptions viewOptions) {
        if (viewOptions.measurements) {
            // prepare caches its text and bounds, so the area is formatted and measured once per
            // TitleState, not on every frame.
            TitleState titleState = this.titleState.prepare(paintTitle, item);
            canvas.drawRect(titleState.boundsTitleBackground, paintTitleBackground);
            // The text baseline sits on the bottom of boundsTitle, which is half the text size
            // below the title position.
            canvas.drawText(titleState.titleWithSize, titleState.boundsTitle.centerX(), titleState.boundsTitle.bottom, paintTitle);
        }
    }

    @Override
    public void reset() {
        super.reset();

        if (titleState != null) {
            // Keeps the title and position but drops the cached text and bounds, so prepare
            // measures again on the next draw.
            titleState = new TitleState(titleState);
        }
    }

    public void setRoomTitle(@NonNull String name, @NonNull PointF position) {
        titleState = new TitleState(name, position);
    }

    @Override
    public int getLevel() {
        return -4;
    }

    private static class TitleState {

        private final String title;
        private final PointF position;

        private final RectF boundsTitle                 = new RectF();
        private final RectF boundsTitleBackground       = new RectF();
        private String titleWithSize                    = null;

        private TitleState(@NonNull TitleState titleState) {
            this(titleState.title, titleState.position);
        }

        private TitleState(@NonNull String title, @NonNull PointF position) {
            this.title = title;
            this.position = position;
        }

        /**
         * Builds "title(area)" from the ground's walls and centres a box of text width by text
         * size on the position. Example: text 80 wide at size 12 at (100, 50) gives x 60 to 140
         * and y 44 to 56, and the background adds 5 on each side, giving x 55 to 145 and y 39 to
         * 61.
         */
        private TitleState prepare(@NonNull Paint paint, @NonNull ItemGround ground) {
            if (titleWithSize == null) {
                titleWithSize = title + "(" + MetricUnitManager.Companion.getInstance().get().formatSquared(HelperGround.area(ground.getWallsInfo())) + ")";

                float width = paint.measureText(titleWithSize) / 2f;
                float height = paint.getTextSize() / 2f;

                boundsTitle.set(position.x - width, position.y - height, position.x + width, position.y + height);
                boundsTitleBackground.set(boundsTitle.left - 5, boundsTitle.top - 5, boundsTitle.right + 5, boundsTitle.bottom + 5);
            }
            return this;
        }
    }
}

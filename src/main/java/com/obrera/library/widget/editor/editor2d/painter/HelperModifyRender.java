/*
 * Redraws the editor while a drag is in progress. start() draws every item outside the related
 * trees once onto the given canvas and keeps the related drawables, sorted by level; each move()
 * locks the output canvas, draws the supplied bitmap, paints only those kept drawables plus the
 * painter's UI, then unlocks. stop() discards the list so the next start() rebuilds it.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.obrera.library.model.item.Item;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorCanvas;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableGround;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class HelperModifyRender {

    /**
     * Ascending level, so higher levels are painted last and appear on top.
     */
    private static Comparator<DrawInfo> drawInfoComparator = (o1, o2) -> o1.drawable.getLevel() - o2.drawable.getLevel();

    /**
     * One drawable to repaint each frame, with whether it belongs to the selected item's tree.
     */
    private class DrawInfo {
        private final DrawableEditor drawable;
        private final boolean selected, drawFast;
        private final DrawableGround drawableGround;

        private DrawInfo(DrawableEditor drawable, boolean selected) {
            this.drawable = drawable;
            // Ground drawables take the two-argument draw path and skip selection highlighting.
            this.drawableGround = (this.drawFast = drawable instanceof DrawableGround) ? (DrawableGround) drawable : null;
            this.selected = selected;
        }
    }

    private boolean setup = false;
    private List<Item> listSelected = null;
    private Item itemSelected = null;
    private final List<DrawInfo> listDraw = new ArrayList<>();
    private RectF bounds = new RectF();

    /**
     * @param bitmap       - bitmap to show upper layer on
     * @param canvasLocked - provides the canvas to draw on
     */
    void move(Bitmap bitmap, Data.CanvasProvider canvasLocked, Data data, Painter painter) {
        // Null when start() was never set up, e.g. when relatedItems was null.
        if (listSelected == null) {
            return;
        }

        Canvas canvas = canvasLocked.lock();

        if (canvas == null) {
            return;
        }

        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.save();

        DrawableEditorCanvas canvasWrapper = data.setupCanvas(canvas, null);

        Data.ModifyingSelectedState selectedState = data.getModifyingSelectedState();

        for (DrawInfo info : listDraw) {
            if (info.drawFast) {
                info.drawableGround.draw(canvasWrapper, true);
            } else {
                // Selection highlight is suppressed while the selection is being rotated.
                info.drawable.draw(canvasWrapper, info.selected && (selectedState == null || !selectedState.isRotating()), itemSelected);
            }
        }

        painter.drawUI(canvasWrapper, itemSelected, true);

        canvas.restore();
        canvasLocked.unlock(canvas);
    }

    void start(Item selected, Canvas canvas, Data data, Item[] relatedItems) {
        // The setup flag makes repeated start() calls in one drag no-ops until stop().
        if (!this.setup && selected != null && relatedItems != null) {

            List<Item> items = data.scene.getItems();
            List<Item> listRelatedTree = new ArrayList<>();

            this.listSelected = selected.getTreeList();

            for (Item item : relatedItems) {
                listRelatedTree.addAll(item.getTreeList());
            }

            bounds.set(data.scene.getBounds());

            canvas.save();

            DrawableEditorCanvas canvasWrapper = data.setupCanvas(canvas, null);

            for (Item item : items) {
                DrawablesEditor drawables = item.getDrawableInstances();
                if (drawables != null) {
                    for (DrawableEditor drawable : drawables.list) {
                        // Related items are deferred to move(); all others are drawn now and not
                        // repainted during the drag.
                        if (listRelatedTree.contains(item)) {
                            listDraw.add(new DrawInfo(drawable, this.listSelected.contains(item)));
                        } else {
                            drawable.draw(canvasWrapper, false, null);
                        }
                    }
                }
            }

            Collections.sort(listDraw, drawInfoComparator);

            canvas.restore();

            itemSelected = selected;
            setup = true;
        }
    }

    void stop() {
        if (this.listSelected != null) {
            this.listSelected = null;
        }
        this.listDraw.clear();
        // Clearing setup lets the next drag rebuild the draw list.
        setup = false;
    }
}

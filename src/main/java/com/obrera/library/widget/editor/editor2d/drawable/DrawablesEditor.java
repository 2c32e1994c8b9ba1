/*
 * Groups drawables that belong together, with optional metadata, and reports a touch as a hit when
 * any member contains it. All instances come from the static create overloads, which all go
 * through createInternal. createInternal returns null in place of an empty group, so callers must
 * handle a null result.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import java.util.List;

public class DrawablesEditor {

    @NonNull public final DrawableEditor[] list;
    public final Object metadata;

    private DrawablesEditor(Object metadata, DrawableEditor... drawables) {
        // Keeps the array as passed, so the group and the caller share it.
        this.list = drawables;
        this.metadata = metadata;
    }

    public boolean contains(PointF touch){
        for(DrawableEditor drawableEditor:list){
            if(drawableEditor.contains(touch)){
                return true;
            }
        }
        return false;
    }

    /**
     * Concatenates the drawables of d1 and d2, with d1 first. Example: 2 and 3 drawables give a
     * group of 5. A null or empty d1 contributes nothing, and metadata is always null here, so
     * d1's metadata is dropped.
     */
    public static DrawablesEditor create(DrawablesEditor d1, @NonNull DrawableEditor[] d2) {
        int sizeD1 = d1 != null && d1.list.length > 0 ? d1.list.length : 0;
        DrawableEditor[] list = new DrawableEditor[sizeD1 + d2.length];

        if (sizeD1 > 0) {
            System.arraycopy(d1.list, 0, list, 0, d1.list.length);
        }
        System.arraycopy(d2, 0, list, sizeD1, d2.length);
        return createInternal(null, list);
    }

    private static DrawablesEditor createInternal(Object metadata, DrawableEditor... drawables) {
        // A null or zero-length array gives null, not an empty group.
        return drawables != null && drawables.length > 0 ? new DrawablesEditor(metadata, drawables) : null;
    }

    public static DrawablesEditor create(@NonNull List<DrawableEditor> drawables) {
        return create(null, drawables);
    }

    public static DrawablesEditor create(Object metadata, @NonNull List<DrawableEditor> drawables) {
        return createInternal(metadata, drawables.toArray(new DrawableEditor[0]));
    }

    public static DrawablesEditor create(Object metadata, DrawableEditor... drawables) {
        return createInternal(metadata, drawables);
    }

    public static DrawablesEditor create(Object metadata, @NonNull DrawablesEditor drawables) {
        return createInternal(metadata, drawables.list);
    }

    public static DrawablesEditor create(DrawableEditor... drawables) {
        return createInternal(null, drawables);
    }
}

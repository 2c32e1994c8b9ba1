/*
 * Carries the per-frame drawing state passed to each drawable's draw: target canvas, view matrix,
 * view options and pixel size. setup refills one reusable instance and returns it for chaining,
 * copying the matrix into the owned instance instead of keeping the caller's.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

public class DrawableEditorCanvas {
    public Canvas canvas = null;
    final Matrix matrix = new Matrix();
    ViewOptions viewOptions = null;
    float pixelSize = 1;

    public DrawableEditorCanvas setup(@NonNull Canvas canvas, @NonNull Matrix matrix, @NonNull ViewOptions viewOptions, float pixelSize){
        this.canvas = canvas;
        this.matrix.set(matrix);
        this.viewOptions = viewOptions;
        this.pixelSize = pixelSize;
        return this;
    }
}

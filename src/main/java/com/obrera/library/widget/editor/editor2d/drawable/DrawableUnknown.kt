/*
 * Draws an item that has no dedicated drawable as a fixed 100×100 translucent green square with a
 * solid outline, placed by a matrix that layout builds from the item's Y rotation and position.
 * Until layout runs the matrix is identity, so draw, contains and getBounds all see the square at
 * the origin. Every read and write of the matrix happens inside synchronized(matrix). While the
 * item is selected, draw stores the gizmo box in boundsBox, and contains then also accepts hits
 * inside that box.
 */
package com.obrera.library.widget.editor.editor2d.drawable

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import com.obrera.library.math.Vector2
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemLayout
import com.obrera.library.services.Rectangle
import com.obrera.library.widget.editor.editor2d.drawable.gizmo.DrawableUIGizmo

class DrawableUnknown : DrawableEditor {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0x6600B368
    }
    private val paintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFF00B368.toInt()
    }
    private val matrix = Matrix()
    /**
     * The square is centred on the local origin, so the rotation in layout turns it about the
     * item's position.
     */
    private val bounds = RectF(-50f, -50f, 50f, 50f)

    private var rotation = 0f
    /**
     * This is null whenever the last draw was unselected, and contains then tests only the
     * transformed square.
     */
    private var boundsBox : Rectangle? = null

    private val box = Rectangle()
    private val position = Vector2()
    private val size = Vector2()

    override fun contains(point: PointF) = synchronized(matrix) {
        Helper.contains(boundsBox, point) ||
        Helper.contains(bounds, matrix, point)
    }

    override fun draw(drawableEditorCanvas: DrawableEditorCanvas, selected: Boolean, selectedItem: Item?) {
        if (!drawableEditorCanvas.viewOptions.objects) {
            return
        }

        val canvas: Canvas = drawableEditorCanvas.canvas

        if (selected) {
            // The box field is filled and drawn, and the value returned is kept for hit testing in
            // contains.
            boundsBox = DrawableUIGizmo.getItemBox(box, drawableEditorCanvas.pixelSize, position, size, rotation)
            Helper.drawSelected(canvas, box)
        }else{
            boundsBox = null
        }

        canvas.save()
        synchronized(matrix) {
            canvas.concat(matrix)
        }
        canvas.drawRect(bounds, paint)
        canvas.drawRect(bounds, paintStroke)
        canvas.restore()
    }

    /**
     * Overwrites the caller's rect with the local square mapped through the matrix, giving
     * axis-aligned bounds; at 45° the 100-unit square spans about 141.4 units.
     */
    override fun getBounds(bounds: RectF) = bounds.apply {
        set(this@DrawableUnknown.bounds)
        synchronized(this@DrawableUnknown.matrix) {
            this@DrawableUnknown.matrix.mapRect(bounds)
        }
    }

    override fun layout(layout: ItemLayout) {
        synchronized(matrix) {
            matrix.reset()
            // The item's Y rotation serves as the 2D canvas rotation, in degrees, and is kept for
            // the selection gizmo.
            rotation = layout.rotationY
            matrix.postRotate(rotation)
            // The y value is read from position after getPosition has filled it.
            matrix.postTranslate(layout.getPosition(position).x, position.y)
        }
        // Bounds never change, so size is always 100×100.
        size.set(bounds.width(), bounds.height())
    }

    override fun getLevel() = 0
}

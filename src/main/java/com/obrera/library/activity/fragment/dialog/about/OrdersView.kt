/*
 * A list page with a loading overlay. Construction inflates the layout, gives the RecyclerView a
 * vertical layout manager and a divider, and starts in the loading state. Callers then install an
 * adapter with setAdapter and end loading with setLoaded, which either hides the preloader or
 * shows an error message built from the throwable; setLoading brings the overlay back. Divider
 * draws its drawable along the bottom edge of every row after the first, and draws nothing while
 * an OrdersAdapter reports itself empty.
 */
package com.obrera.library.activity.fragment.dialog.about

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obrera.library.R
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.widget.preloader.PreloaderContainer
import com.obrera.library.widget.preloader.PreloaderViewAdapter

import kotlin.math.roundToInt

open class OrdersView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet?,
                                                defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val list: RecyclerView
    private val preloader: PreloaderViewAdapter

    constructor(context: Context) : this(context, null, 0)

    init {
        View.inflate(context, R.layout.dialog_about_orders, this)

        list = findViewById(R.id.list)
        list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The divider is added only when the drawable resolves; otherwise the list has no
        // decoration.
        ContextCompat.getDrawable(context, R.drawable.divider_list_orders)?.let {
            list.addItemDecoration(Divider(context).apply {
                setDrawable(it)
            })
        }
        preloader = PreloaderContainer(findViewById<View>(R.id.preloader)).get()

        setLoading()
    }

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        list.adapter = adapter
    }

    fun setLoaded(error: Throwable?) {
        if (error != null) {
            preloader.showMessage(ErrorMessageException.getError(context, error))
        } else {
            preloader.hide()
        }
    }

    fun setLoading() {
        preloader.show(R.string.loading_info, true)
    }

    class Divider : DividerItemDecoration {

        private val mBounds = Rect()

        constructor(context: Context) : super(context, DividerItemDecoration.VERTICAL)

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val drawable: Drawable = drawable ?: return

            val adapter = parent.adapter
            if (adapter != null && adapter is OrdersAdapter) {
                if (adapter.isEmpty) {
                    return
                }
            }

            // clipRect changes the canvas state, so it sits between save and restore to keep later
            // drawing unclipped.
            canvas.save()
            // With clipToPadding the dividers span the padded width and are clipped to the padded
            // area; otherwise they span the full width with no clip.
            val (left, right) = if (parent.clipToPadding) {
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight
                canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
                left to right
            } else {
                0 to parent.width
            }

            // the first child gets no divider
            val childCount = parent.childCount
            for (i in 1 until childCount) {
                val child = parent.getChildAt(i)
                parent.getDecoratedBoundsWithMargins(child, mBounds)
                // translationY is added so dividers follow rows that are moving. Example: bounds
                // bottom 120, translationY 3.6 and intrinsic height 2 give bottom 124 and top 122.
                val bottom = mBounds.bottom + child.translationY.roundToInt()
                val top = bottom - drawable.intrinsicHeight
                drawable.setBounds(left, top, right, bottom)
                drawable.draw(canvas)
            }
            canvas.restore()
        }
    }
}

/*
 * Shows a scrollable panel that previews a texture on a spinning 3D shape, drawn by a libGDX
 * application inside the layout's GLSurfaceView. The init block inflates the layout, builds the
 * GDX application and wires the sliders and shape buttons, which pass their values to the shared
 * application listener. Rendering runs only while both active and resumed are true. setRendering
 * starts the rotation animator and resumes the GDX app when rendering turns on, and reverses both
 * when it turns off. setBitmap replaces the texture and the upload button's click handler.
 */
package com.obrera.library.widget.editor.popup.properties.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView

import androidx.core.content.ContextCompat

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.obrera.library.R
import com.obrera.library.widget.SliderView
import com.obrera.library.widget.drawable.DrawableUtils
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidGraphicsCompatible
import com.obrera.library.widget.editor.editor3d.compatibility.GlSurfaceRenderViewFactory

class TexturePreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ScrollView(context, attrs, defStyleAttr) {

    private var rendering = false
    private lateinit var applicationGdx: AndroidApplicationCompatible
    /**
     * A lambda is passed instead of the value because applicationGdx is only assigned later in
     * init, and reading a lateinit field before that throws.
     */
    private val applicationListener = TexturePreviewApplicationListener(context) { applicationGdx }
    /**
     * Lazy, so the findViewById lookups run after init has inflated the layout, when the click
     * listeners are first attached.
     */
    private val buttons: Map<TexturePreviewApplicationListener.PreviewType, ImageView> by lazy {
        mapOf(
            TexturePreviewApplicationListener.PreviewType.CUBE      to findViewById<ImageView>(R.id.texturePreviewCube),
            TexturePreviewApplicationListener.PreviewType.GRID      to findViewById<ImageView>(R.id.texturePreviewGrid),
            TexturePreviewApplicationListener.PreviewType.SPHERE    to findViewById<ImageView>(R.id.texturePreviewSphere)
        )
    }

    /**
     * Neither flag starts rendering alone; for example, active=true with resumed=false keeps it
     * paused.
     */
    var active = false
        set(value) {
            field = value
            setRendering(resumed && value)
        }

    var resumed = false
        set(value) {
            field = value
            setRendering(value && active)
        }

    /**
     * One full turn from 0 to 360 every 5 seconds at constant speed, repeating without end.
     */
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 5 * 1000L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }


    init {
        View.inflate(context, R.layout.view_texture_preview, this)

        // The graphics factory makes GDX draw into the inflated GLSurfaceView, so this must run
        // after the layout is inflated.
        applicationGdx = AndroidApplicationCompatible(context, applicationListener, createGdxConfig(), object : AndroidApplicationCompatible.GraphicsFactory {
            override fun create(compatible: AndroidApplicationCompatible, configuration: AndroidApplicationConfiguration) = AndroidGraphicsCompatible(compatible, configuration, GlSurfaceRenderViewFactory(findViewById<GLSurfaceView>(R.id.texturePreviewSpinning3DShape)))
        })

        animator.addUpdateListener { applicationListener.angle = it.animatedValue as Float }

        findViewById<SliderView>(R.id.texturePreviewScale)
            .setOnSliderChangeListener { applicationListener.setTextureScale((if (it == 0) 100 else it).toFloat()) }

        findViewById<SliderView>(R.id.texturePreviewRotation)
            .setOnSliderChangeListener { applicationListener.setTextureRotation(it.toFloat()) }

        buttons.forEach { (type, button) -> button.setOnClickListener { setPreviewType(type) } }

        // Starting with CUBE also tints its button as the selected one.
        setPreviewType(TexturePreviewApplicationListener.PreviewType.CUBE)
    }

    /**
     * 8 bits per RGBA channel, a 24-bit depth buffer and 2 samples for multisampling.
     */
    private fun createGdxConfig() = AndroidApplicationConfiguration().apply {
        r = 8
        g = 8
        b = 8
        a = 8
        numSamples = 2
        depth = 24
    }


    internal fun setPreviewType(type: TexturePreviewApplicationListener.PreviewType) {
        applicationListener.setPreviewType(type)
        // The chosen type's button gets the green_dark tint, and every other button is passed
        // null.
        buttons.forEach { (itemType, view) -> DrawableUtils.tint(view.drawable, if (itemType == type) ContextCompat.getColor(context, R.color.green_dark) else null) }
    }

    /**
     * Comparing with the previous state means a repeated value does not restart the animator or
     * call onResume or onPause a second time.
     */
    private fun setRendering(rendering: Boolean) {
        if (rendering){
            if (!this.rendering) {
                animator.start()
                applicationGdx.onResume()
            }
        } else {
            if (this.rendering) {
                animator.cancel()
                applicationGdx.onPause()
            }
        }
        this.rendering = rendering
    }

    fun setBitmap(bitmap: Bitmap?, onClickListener: OnClickListener?) {
        // Each call replaces the upload button's listener, and a null listener is passed through
        // as is.
        findViewById<Button>(R.id.texturePreviewUpload).setOnClickListener(onClickListener)
        applicationListener.setBitmap(bitmap)
    }
}

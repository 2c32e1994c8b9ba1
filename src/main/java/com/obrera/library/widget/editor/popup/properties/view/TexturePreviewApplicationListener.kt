/*
 * Renders a lit, rotatable preview of one texture on a cube, a flat 10×10×1 box or a sphere, as a
 * libGDX ApplicationListener. create builds the three models around one shared material and gives
 * the material a black placeholder texture, and render then draws whichever instance is selected.
 * The public setters never touch GL state directly: they post runnables to the application, so
 * textures and materials change on its render thread. Models, textures and the batch are collected
 * in disposables and released together in dispose.
 */
package com.obrera.library.widget.editor.popup.properties.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import com.badlogic.gdx.Application
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.graphics.PerspectiveCamera
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.VertexAttributes.Usage
import com.badlogic.gdx.graphics.g3d.Material
import com.badlogic.gdx.graphics.g3d.Model
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder
import com.badlogic.gdx.utils.DisposableOpenGl
import com.obrera.library.model.manager.LogRecordManager
import com.obrera.library.widget.editor.editor3d.GLUtils
import com.obrera.library.widget.editor.editor3d.TextureAttributeExtended
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3DBatch
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3DEnvironmentWithShadow
import javax.microedition.khronos.opengles.GL10

class TexturePreviewApplicationListener(val context: Context, application: () -> Application) : ApplicationListener {

    enum class PreviewType { GRID, CUBE, SPHERE }

    companion object {
        private const val MATERIAL_ID = "preview_material_id"
        private const val CLEAR_BUFFER_BITS = GL10.GL_COLOR_BUFFER_BIT or GL10.GL_DEPTH_BUFFER_BIT
    }

    /**
     * Degrees about the Y axis, applied to every instance so that switching the preview type keeps
     * the rotation. The posted runnable reads the field when it runs, so rapid changes end at the
     * latest value.
     */
    var angle = 1f
        set(value) {
            if (field != value) {
                field = value
                application.postRunnable {
                    instances.values.forEach { instance -> instance.transform.setToRotation(0f, 1f, 0f, angle) }
                }
            }
        }

    /**
     * Resolved on first use, so the provider is not called during construction.
     */
    private val application by lazy { application() }
    private val environment by lazy {
        Scene3DEnvironmentWithShadow(this.application, false).apply {
            set(ColorAttribute(ColorAttribute.AmbientLight, 0.4f, 0.4f, 0.4f, 1f))
            add(DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -0.8f, -.2f))
        }
    }
    private val batch by lazy {
        // Adds itself to disposables only when it is first built, which happens on the first
        // render with a selected instance.
        Scene3DBatch(context, this.application, LogRecordManager()).apply { disposables += this }
    }
    private val camera by lazy {
        PerspectiveCamera().apply {
            fieldOfView = 67f
            position.set(8f, 8f, 8f)
            lookAt(0f, 0f, 0f)
        }
    }
    /**
     * One material is passed to all three models, and setTextureAttribute finds it in each
     * instance by MATERIAL_ID.
     */
    private val material by lazy { Material(MATERIAL_ID) }
    private var instance: ModelInstance? = null
    private val instances = mutableMapOf<PreviewType, ModelInstance>()
    private val disposables = mutableListOf<DisposableOpenGl>()
    /**
     * Starts with no texture, scale 1 and rotation 0. setTexture carries the scale and rotation
     * over when it swaps textures.
     */
    private var textureAttribute = TextureAttributeExtended(null as Texture?, 1f, 0f)

    private fun createInstance(type: PreviewType, model: Model) {
        instances[type] = ModelInstance(model)
        disposables += model
    }

    /**
     * Disposes the previous texture and drops it from disposables before replacing it. A null
     * texture becomes a black empty one, so the material always has a texture after create.
     */
    private fun setTexture(texture: Texture?) {
        textureAttribute.textureDescription.texture?.let { t ->
            disposables.remove(t)
            t.dispose()
        }
        (texture ?: GLUtils.createTextureEmpty(application, Color.BLACK)).let { t ->
            setTextureAttribute(TextureAttributeExtended(t, textureAttribute.scale, textureAttribute.rotate))
            disposables += t
        }
    }

    private fun setTextureAttribute(value: TextureAttributeExtended) {
        textureAttribute = value
        instances.values.forEach { instance -> instance.getMaterial(MATERIAL_ID).set(value) }
    }

    override fun create() {
        val modelBuilder = ModelBuilder(application)
        createInstance(PreviewType.CUBE, modelBuilder.createBox(10f, 10f, 10f, material, (Usage.Position or Usage.Normal or Usage.TextureCoordinates).toLong()))
        createInstance(PreviewType.GRID, modelBuilder.createBox(10f, 10f, 1f, material, (Usage.Position or Usage.Normal or Usage.TextureCoordinates).toLong()))
        // A sphere 10 units across with 20 × 20 divisions. All three models carry normals for
        // lighting and texture coordinates for mapping the texture.
        createInstance(PreviewType.SPHERE, modelBuilder.createSphere(10f, 10f, 10f, 20, 20, material, (Usage.Position or Usage.Normal or Usage.TextureCoordinates).toLong()))
        setTexture(null)
        instance = instances[PreviewType.CUBE]
    }

    override fun dispose() {
        disposables.forEach {
            it.dispose()
        }
    }

    override fun pause() {
    }

    override fun render() {
        GLES20.glClear(CLEAR_BUFFER_BITS)
        GLES20.glClearColor(0.9f, 0.9f, 0.9f, 1f)

        // instance stays null until create, so nothing is drawn before then.
        instance?.let {
            batch.begin(camera)
            batch.render(it, environment)
            batch.end()
        }
    }

    override fun resume() {
    }

    override fun resize(width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        camera.viewportWidth = width.toFloat()
        camera.viewportHeight = height.toFloat()
        camera.update()
    }

    /**
     * The texture is built inside the runnable because creating it needs the GL context. A null
     * bitmap gives the black placeholder.
     */
    fun setBitmap(bitmap: Bitmap?) {
        application.postRunnable {
            setTexture(bitmap?.let { GLUtils.createTexture(application, it) })
        }
    }

    fun setPreviewType(type: PreviewType) {
        application.postRunnable {
            instance = instances[type]
        }
    }

    fun setTextureRotation(rotation: Float) {
        application.postRunnable {
            setTextureAttribute(TextureAttributeExtended(textureAttribute, textureAttribute.scale, rotation))
        }
    }

    fun setTextureScale(scale: Float) {
        application.postRunnable {
            // Scale arrives as a percentage: 100 gives 1f and 50 gives 0.5f. The new attribute is
            // built from the current one and keeps its rotation.
            setTextureAttribute(TextureAttributeExtended(textureAttribute, scale / 100f, textureAttribute.rotate))
        }
    }
}

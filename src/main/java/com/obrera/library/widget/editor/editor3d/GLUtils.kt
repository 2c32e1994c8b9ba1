/*
 * Creates libGDX textures from Android sources. One path uploads an ARGB_8888 bitmap through GLES
 * with mipmaps and repeat wrapping; the other fills a 4×4 pixmap with one colour. Both issue GL
 * calls, so they need a current GL context on the calling thread.
 */
package com.obrera.library.widget.editor.editor3d

import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import androidx.annotation.ColorInt
import com.badlogic.gdx.Application
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.glutils.PixmapTextureData

object GLUtils {
    @JvmStatic
    fun createTexture(application: Application, bitmap: Bitmap): Texture {
        // GLUtils.texImage2D uploads this config as RGBA, and every other bitmap config is
        // rejected with a RuntimeException.
        if (bitmap.config != Bitmap.Config.ARGB_8888) {
            throw RuntimeException("Can load only ARGB_8888")
        }

        // This allocates a texture object of the bitmap's size, and the upload below replaces its
        // pixels.
        val texture = Texture(application, bitmap.width, bitmap.height, Pixmap.Format.RGBA8888)

        // bind
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 3)
        // The texture is bound on texture unit 3, not unit 0, while it is filled and configured.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureObjectHandle)

        // copy
        android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        // The mipmap levels built here are what the MipMapLinearLinear minification filter below
        // samples.
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)

        // config
        texture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear)
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat)

        // unbind
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return texture
    }

    @JvmStatic
    public fun createTextureEmpty(application: Application, @ColorInt color: Int): Texture {
        val pixmap = Pixmap(4, 4, Pixmap.Format.RGBA8888)

        // Android colour channels run 0–255 and are scaled to 0–1; for 0x80FF0000 this gives red
        // 1.0 and alpha about 0.502.
        pixmap.setColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f)
        pixmap.fill()

        // The arguments mean no explicit format, no mipmaps, and disposal of the pixmap once it is
        // uploaded.
        return Texture(application, PixmapTextureData(pixmap, null, false, true))
    }
}

/*
 * Wraps the GLES20 calls that create or delete one object, so callers pass and get back plain Int
 * handles instead of arrays. Every method shares the single-slot scratch array `value`. A delete
 * writes the handle into it before the GL call, and a gen call reads the new handle back out of
 * it, so calls from different threads must not overlap.
 */
package com.badlogic.gdx.graphics.glutils

import android.opengl.GLES20

import com.badlogic.gdx.utils.GdxRuntimeException

object GLUtils {

    private val value = IntArray(1)

    @JvmStatic
    fun glDeleteFramebuffer(handle: Int) {
        value[0] = handle
        GLES20.glDeleteFramebuffers(1, value, 0)
    }

    @JvmStatic
    fun glDeleteRenderbuffer(handle: Int) {
        value[0] = handle
        GLES20.glDeleteRenderbuffers(1, value, 0)
    }

    @JvmStatic
    fun glDeleteTexture(handle: Int) {
        value[0] = handle
        GLES20.glDeleteTextures(1, value, 0)
    }

    @JvmStatic
    fun glDisposeBuffer(type: Int, buffer: Int) {
        // A handle of 0 is skipped, so nothing is unbound or deleted for it.
        if (buffer != 0) {
            value[0] = buffer
            GLES20.glBindBuffer(type, 0)
            GLES20.glDeleteBuffers(1, value, 0)
        }
    }

    @JvmStatic
    fun glGenBuffer(): Int {
        GLES20.glGenBuffers(1, value, 0)
        // Only buffer generation treats a returned 0 as failure; the other gen methods return
        // whatever GL wrote, 0 included.
        if (value[0] == 0) throw GdxRuntimeException("Could not allocate buffer")
        return value[0]
    }
    @JvmStatic
    fun glGenFramebuffer(): Int {
        GLES20.glGenFramebuffers(1, value, 0)
        return value[0]
    }

    @JvmStatic
    fun glGenRenderbuffer(): Int {
        GLES20.glGenRenderbuffers(1, value, 0)
        return value[0]
    }

    @JvmStatic
    fun glGenTexture(): Int {
        GLES20.glGenTextures(1, value, 0)
        return value[0]
    }

    @JvmStatic
    fun glGetShaderiv(shader: Int, parameter: Int): Int {
        GLES20.glGetShaderiv(shader, parameter, value, 0)
        return value[0]
    }
}

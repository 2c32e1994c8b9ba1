package com.obrera.library.widget.editor.popup.properties.view

import android.opengl.GLES31

class Util {
    companion object {
        /**
         * Returns the handle from glCreateShader after compiling; these GLES calls need a current
         * GL context on the calling thread.
         */
        fun loadShader(type: Int, shaderCode: String): Int {
            // create a vertex shader type (GLES31.GL_VERTEX_SHADER)
            // or a fragment shader type (GLES31.GL_FRAGMENT_SHADER)
            return GLES31.glCreateShader(type).also { shader ->

                // add the source code to the shader and compile it
                GLES31.glShaderSource(shader, shaderCode)
                GLES31.glCompileShader(shader)
            }
        }
    }
}

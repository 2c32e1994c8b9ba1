/*
 * Gives GL10 methods with empty bodies, so calls through this interface change no GL state.
 * Texture, matrix, light, fog, material, client array and drawing calls all return at once.
 * glGetError returns 0 and glGetString returns null. Methods that take an output array or buffer,
 * such as glGetIntegerv, glGenTextures and glReadPixels, write nothing into it.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL10 handed to the graphics renderer from the stereo renderer's surface callbacks, which
 * give none: libGDX draws through GLES20, so every call does nothing and every query answers
 * zero.
 */
class DummyGl implements GL10 {
	/**
	 * No texture unit is made active; any texture state the renderer needs must be set through
	 * another GL interface.
	 */
	@Override public void glActiveTexture(int p0) {}
	@Override public void glAlphaFunc(int p0, float p1) {}
	@Override public void glAlphaFuncx(int p0, int p1) {}
	/**
	 * Binds nothing, so a later texture call through this object would not affect any real texture
	 * either.
	 */
	@Override public void glBindTexture(int p0, int p1) {}
	@Override public void glBlendFunc(int p0, int p1) {}
	/**
	 * Clears nothing; clearing the colour and depth of each frame has to happen through the GL
	 * that actually draws.
	 */
	@Override public void glClear(int p0) {}
	@Override public void glClearColor(float p0, float p1, float p2, float p3) {}
	@Override public void glClearColorx(int p0, int p1, int p2, int p3) {}
	@Override public void glClearDepthf(float p0) {}
	@Override public void glClearDepthx(int p0) {}
	@Override public void glClearStencil(int p0) {}
	@Override public void glClientActiveTexture(int p0) {}
	@Override public void glColor4f(float p0, float p1, float p2, float p3) {}
	@Override public void glColor4x(int p0, int p1, int p2, int p3) {}
	/**
	 * Has no effect on what is drawn. Scene3DShader sets the colour mask through GLES20 directly,
	 * so its masking does not pass through here.
	 */
	@Override public void glColorMask(boolean p0, boolean p1, boolean p2, boolean p3) {}
	@Override public void glColorPointer(int p0, int p1, int p2, Buffer p3) {}
	/**
	 * Compressed texture uploads are dropped along with their data buffer.
	 */
	@Override public void glCompressedTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, Buffer p7) {}
	@Override public void glCompressedTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {}
	@Override public void glCopyTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {}
	@Override public void glCopyTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {}
	@Override public void glCullFace(int p0) {}
	/**
	 * Frees no texture names, with either the array or the buffer form.
	 */
	@Override public void glDeleteTextures(int p0, int[] p1, int p2) {}
	@Override public void glDeleteTextures(int p0, IntBuffer p1) {}
	@Override public void glDepthFunc(int p0) {}
	@Override public void glDepthMask(boolean p0) {}
	@Override public void glDepthRangef(float p0, float p1) {}
	@Override public void glDepthRangex(int p0, int p1) {}
	@Override public void glDisable(int p0) {}
	@Override public void glDisableClientState(int p0) {}
	/**
	 * Draw calls produce no output, because there is no context behind this object.
	 */
	@Override public void glDrawArrays(int p0, int p1, int p2) {}
	@Override public void glDrawElements(int p0, int p1, int p2, Buffer p3) {}
	@Override public void glEnable(int p0) {}
	@Override public void glEnableClientState(int p0) {}
	@Override public void glFinish() {}
	@Override public void glFlush() {}
	/**
	 * All fog settings are ignored, since fog belongs to the fixed pipeline that libGDX does not
	 * use here.
	 */
	@Override public void glFogf(int p0, float p1) {}
	@Override public void glFogfv(int p0, float[] p1, int p2) {}
	@Override public void glFogfv(int p0, FloatBuffer p1) {}
	@Override public void glFogx(int p0, int p1) {}
	@Override public void glFogxv(int p0, int[] p1, int p2) {}
	@Override public void glFogxv(int p0, IntBuffer p1) {}
	@Override public void glFrontFace(int p0) {}
	@Override public void glFrustumf(float p0, float p1, float p2, float p3, float p4, float p5) {}
	@Override public void glFrustumx(int p0, int p1, int p2, int p3, int p4, int p5) {}
	/**
	 * Generates no names: the caller's array keeps its earlier contents, for example zeros in a
	 * newly allocated int[].
	 */
	@Override public void glGenTextures(int p0, int[] p1, int p2) {}
	@Override public void glGenTextures(int p0, IntBuffer p1) {}
	/**
	 * 0 is GL_NO_ERROR, so an error check through this object always passes.
	 */
	@Override public int glGetError() { return 0;}
	/**
	 * Writes no value, so the caller's array or buffer keeps whatever it held before the query.
	 */
	@Override public void glGetIntegerv(int p0, int[] p1, int p2) {}
	@Override public void glGetIntegerv(int p0, IntBuffer p1) {}
	/**
	 * Returns null, not a string, so a caller that reads the GL version or extensions through here
	 * must handle null.
	 */
	@Override public String glGetString(int p0) { return null;}
	@Override public void glHint(int p0, int p1) {}
	/**
	 * Light model and light parameters of the fixed pipeline are dropped.
	 */
	@Override public void glLightModelf(int p0, float p1) {}
	@Override public void glLightModelfv(int p0, float[] p1, int p2) {}
	@Override public void glLightModelfv(int p0, FloatBuffer p1) {}
	@Override public void glLightModelx(int p0, int p1) {}
	@Override public void glLightModelxv(int p0, int[] p1, int p2) {}
	@Override public void glLightModelxv(int p0, IntBuffer p1) {}
	@Override public void glLightf(int p0, int p1, float p2) {}
	@Override public void glLightfv(int p0, int p1, float[] p2, int p3) {}
	@Override public void glLightfv(int p0, int p1, FloatBuffer p2) {}
	@Override public void glLightx(int p0, int p1, int p2) {}
	@Override public void glLightxv(int p0, int p1, int[] p2, int p3) {}
	@Override public void glLightxv(int p0, int p1, IntBuffer p2) {}
	/**
	 * The line width used for drawing is set by Scene3DShader through GLES20, not through this
	 * method.
	 */
	@Override public void glLineWidth(float p0) {}
	@Override public void glLineWidthx(int p0) {}
	/**
	 * The matrix calls from here on keep no stack and no matrix, so unbalanced push and pop calls
	 * have no effect.
	 */
	@Override public void glLoadIdentity() {}
	@Override public void glLoadMatrixf(float[] p0, int p1) {}
	@Override public void glLoadMatrixf(FloatBuffer p0) {}
	@Override public void glLoadMatrixx(int[] p0, int p1) {}
	@Override public void glLoadMatrixx(IntBuffer p0) {}
	@Override public void glLogicOp(int p0) {}
	/**
	 * Fixed-pipeline material values are ignored.
	 */
	@Override public void glMaterialf(int p0, int p1, float p2) {}
	@Override public void glMaterialfv(int p0, int p1, float[] p2, int p3) {}
	@Override public void glMaterialfv(int p0, int p1, FloatBuffer p2) {}
	@Override public void glMaterialx(int p0, int p1, int p2) {}
	@Override public void glMaterialxv(int p0, int p1, int[] p2, int p3) {}
	@Override public void glMaterialxv(int p0, int p1, IntBuffer p2) {}
	@Override public void glMatrixMode(int p0) {}
	@Override public void glMultMatrixf(float[] p0, int p1) {}
	@Override public void glMultMatrixf(FloatBuffer p0) {}
	@Override public void glMultMatrixx(int[] p0, int p1) {}
	@Override public void glMultMatrixx(IntBuffer p0) {}
	@Override public void glMultiTexCoord4f(int p0, float p1, float p2, float p3, float p4) {}
	@Override public void glMultiTexCoord4x(int p0, int p1, int p2, int p3, int p4) {}
	@Override public void glNormal3f(float p0, float p1, float p2) {}
	@Override public void glNormal3x(int p0, int p1, int p2) {}
	@Override public void glNormalPointer(int p0, int p1, Buffer p2) {}
	@Override public void glOrthof(float p0, float p1, float p2, float p3, float p4, float p5) {}
	@Override public void glOrthox(int p0, int p1, int p2, int p3, int p4, int p5) {}
	@Override public void glPixelStorei(int p0, int p1) {}
	@Override public void glPointSize(float p0) {}
	@Override public void glPointSizex(int p0) {}
	@Override public void glPolygonOffset(float p0, float p1) {}
	@Override public void glPolygonOffsetx(int p0, int p1) {}
	@Override public void glPopMatrix() {}
	@Override public void glPushMatrix() {}
	/**
	 * Reads no pixels and leaves the destination buffer unchanged.
	 */
	@Override public void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, Buffer p6) {}
	@Override public void glRotatef(float p0, float p1, float p2, float p3) {}
	@Override public void glRotatex(int p0, int p1, int p2, int p3) {}
	@Override public void glSampleCoverage(float p0, boolean p1) {}
	@Override public void glSampleCoveragex(int p0, boolean p1) {}
	@Override public void glScalef(float p0, float p1, float p2) {}
	@Override public void glScalex(int p0, int p1, int p2) {}
	/**
	 * Sets no scissor box, so any clipping must come from the drawing GL.
	 */
	@Override public void glScissor(int p0, int p1, int p2, int p3) {}
	@Override public void glShadeModel(int p0) {}
	/**
	 * Stencil state is neither stored nor applied.
	 */
	@Override public void glStencilFunc(int p0, int p1, int p2) {}
	@Override public void glStencilMask(int p0) {}
	@Override public void glStencilOp(int p0, int p1, int p2) {}
	@Override public void glTexCoordPointer(int p0, int p1, int p2, Buffer p3) {}
	/**
	 * Texture environment and texture parameter calls set nothing.
	 */
	@Override public void glTexEnvf(int p0, int p1, float p2) {}
	@Override public void glTexEnvfv(int p0, int p1, float[] p2, int p3) {}
	@Override public void glTexEnvfv(int p0, int p1, FloatBuffer p2) {}
	@Override public void glTexEnvx(int p0, int p1, int p2) {}
	@Override public void glTexEnvxv(int p0, int p1, int[] p2, int p3) {}
	@Override public void glTexEnvxv(int p0, int p1, IntBuffer p2) {}
	/**
	 * Uploads no texture image, so the data in the buffer is never read.
	 */
	@Override public void glTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {}
	@Override public void glTexParameterf(int p0, int p1, float p2) {}
	@Override public void glTexParameterx(int p0, int p1, int p2) {}
	@Override public void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {}
	@Override public void glTranslatef(float p0, float p1, float p2) {}
	@Override public void glTranslatex(int p0, int p1, int p2) {}
	@Override public void glVertexPointer(int p0, int p1, int p2, Buffer p3) {}
	/**
	 * The viewport stays whatever the drawing GL last set; calls made here do not change it.
	 */
	@Override public void glViewport(int p0, int p1, int p2, int p3) {}
}

// Stands in for com.badlogic.gdx.graphics.glutils.ShaderProgram of the modified libGDX: the fork's constructor taking the application plus the stock members stock code calls; no managed programs or file loading.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectIntMap;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * A GLSL program compiled and linked from vertex and fragment source on the current Gdx.gl20; the
 * application's GL is current on its render thread. Its active uniforms and attributes are looked
 * up once after linking.
 */
public class ShaderProgram implements Disposable {

	private final String vertexShaderSource, fragmentShaderSource;
	private int program, vertexShaderHandle, fragmentShaderHandle;
	private boolean isCompiled;
	private String log = "";
	private final ObjectIntMap<String> uniforms = new ObjectIntMap<>();
	private final ObjectIntMap<String> attributes = new ObjectIntMap<>();

	public ShaderProgram(Application application, String vertexShader, String fragmentShader) {
		this(vertexShader, fragmentShader);
	}

	public ShaderProgram(String vertexShader, String fragmentShader) {
		if (vertexShader == null) throw new IllegalArgumentException("vertex shader must not be null");
		if (fragmentShader == null) throw new IllegalArgumentException("fragment shader must not be null");
		// The sources are compiled exactly as given, unlike libGDX, which first prepends the
		// static prependVertexCode and prependFragmentCode strings when they are not empty.
		vertexShaderSource = vertexShader;
		fragmentShaderSource = fragmentShader;
		compile();
	}

	private void compile() {
		GL20 gl = Gdx.gl20;
		vertexShaderHandle = loadShader(gl, GL20.GL_VERTEX_SHADER, vertexShaderSource);
		fragmentShaderHandle = loadShader(gl, GL20.GL_FRAGMENT_SHADER, fragmentShaderSource);
		if (vertexShaderHandle == -1 || fragmentShaderHandle == -1) return;
		program = gl.glCreateProgram();
		gl.glAttachShader(program, vertexShaderHandle);
		gl.glAttachShader(program, fragmentShaderHandle);
		gl.glLinkProgram(program);
		IntBuffer status = BufferUtils.newIntBuffer(1);
		gl.glGetProgramiv(program, GL20.GL_LINK_STATUS, status);
		if (status.get(0) == 0) {
			log += gl.glGetProgramInfoLog(program);
			return;
		}
		isCompiled = true;
		IntBuffer size = BufferUtils.newIntBuffer(1), type = BufferUtils.newIntBuffer(1);
		status.clear();
		gl.glGetProgramiv(program, GL20.GL_ACTIVE_UNIFORMS, status);
		for (int i = 0, n = status.get(0); i < n; i++) {
			String name = gl.glGetActiveUniform(program, i, size, type);
			uniforms.put(name, gl.glGetUniformLocation(program, name));
		}
		status.clear();
		gl.glGetProgramiv(program, GL20.GL_ACTIVE_ATTRIBUTES, status);
		for (int i = 0, n = status.get(0); i < n; i++) {
			String name = gl.glGetActiveAttrib(program, i, size, type);
			attributes.put(name, gl.glGetAttribLocation(program, name));
		}
	}

	/** Returns the shader handle, or -1 with the log extended when it does not compile. */
	private int loadShader(GL20 gl, int type, String source) {
		int shader = gl.glCreateShader(type);
		if (shader == 0) return -1;
		gl.glShaderSource(shader, source);
		gl.glCompileShader(shader);
		IntBuffer status = BufferUtils.newIntBuffer(1);
		gl.glGetShaderiv(shader, GL20.GL_COMPILE_STATUS, status);
		if (status.get(0) == 0) {
			log += (type == GL20.GL_VERTEX_SHADER ? "Vertex shader\n" : "Fragment shader\n") + gl.glGetShaderInfoLog(shader);
			return -1;
		}
		return shader;
	}

	public String getLog() {
		return isCompiled ? Gdx.gl20.glGetProgramInfoLog(program) : log;
	}

	public boolean isCompiled() {
		return isCompiled;
	}

	/** The uniform's location, or -1; with pedantic an unknown uniform throws. */
	public int fetchUniformLocation(String name, boolean pedantic) {
		int location = uniforms.get(name, -2);
		if (location == -2) {
			location = Gdx.gl20.glGetUniformLocation(program, name);
			// This throws IllegalArgumentException even when the program failed to compile, unlike
			// libGDX, which throws IllegalStateException with the log in that case.
			if (location == -1 && pedantic) throw new IllegalArgumentException("No uniform with name '" + name + "' in shader");
			uniforms.put(name, location);
		}
		return location;
	}

	private int getUniformLocation(String name) {
		// Lookups by name are always pedantic here, unlike libGDX, where the static
		// ShaderProgram.pedantic flag (true by default) decides whether an unknown uniform throws.
		return fetchUniformLocation(name, true);
	}

	public int getAttributeLocation(String name) {
		return attributes.get(name, -1);
	}

	public void bind() {
		Gdx.gl20.glUseProgram(program);
	}

	public void setUniformi(String name, int value) {
		setUniformi(getUniformLocation(name), value);
	}

	public void setUniformi(int location, int value) {
		Gdx.gl20.glUniform1i(location, value);
	}

	public void setUniformi(int location, int x, int y) {
		Gdx.gl20.glUniform2i(location, x, y);
	}

	public void setUniformi(int location, int x, int y, int z) {
		Gdx.gl20.glUniform3i(location, x, y, z);
	}

	public void setUniformi(int location, int x, int y, int z, int w) {
		Gdx.gl20.glUniform4i(location, x, y, z, w);
	}

	public void setUniformf(String name, float value) {
		setUniformf(getUniformLocation(name), value);
	}

	public void setUniformf(int location, float value) {
		Gdx.gl20.glUniform1f(location, value);
	}

	public void setUniformf(int location, float x, float y) {
		Gdx.gl20.glUniform2f(location, x, y);
	}

	public void setUniformf(int location, float x, float y, float z) {
		Gdx.gl20.glUniform3f(location, x, y, z);
	}

	public void setUniformf(int location, float x, float y, float z, float w) {
		Gdx.gl20.glUniform4f(location, x, y, z, w);
	}

	public void setUniformf(int location, Vector2 values) {
		setUniformf(location, values.x, values.y);
	}

	public void setUniformf(int location, Vector3 values) {
		setUniformf(location, values.x, values.y, values.z);
	}

	public void setUniformf(int location, Color values) {
		setUniformf(location, values.r, values.g, values.b, values.a);
	}

	public void setUniform3fv(int location, float[] values, int offset, int length) {
		Gdx.gl20.glUniform3fv(location, length / 3, values, offset);
	}

	public void setUniformMatrix(String name, Matrix4 matrix) {
		setUniformMatrix(getUniformLocation(name), matrix);
	}

	public void setUniformMatrix(int location, Matrix4 matrix) {
		Gdx.gl20.glUniformMatrix4fv(location, 1, false, matrix.val, 0);
	}

	public void setUniformMatrix(int location, Matrix3 matrix) {
		Gdx.gl20.glUniformMatrix3fv(location, 1, false, matrix.val, 0);
	}

	public void setUniformMatrix4fv(int location, float[] values, int offset, int length) {
		Gdx.gl20.glUniformMatrix4fv(location, length / 16, false, values, offset);
	}

	public void setVertexAttribute(int location, int size, int type, boolean normalize, int stride, Buffer buffer) {
		Gdx.gl20.glVertexAttribPointer(location, size, type, normalize, stride, buffer);
	}

	public void setVertexAttribute(int location, int size, int type, boolean normalize, int stride, int offset) {
		Gdx.gl20.glVertexAttribPointer(location, size, type, normalize, stride, offset);
	}

	public void enableVertexAttribute(int location) {
		Gdx.gl20.glEnableVertexAttribArray(location);
	}

	public void disableVertexAttribute(int location) {
		Gdx.gl20.glDisableVertexAttribArray(location);
	}

	public void disableVertexAttribute(String name) {
		int location = getAttributeLocation(name);
		if (location != -1) disableVertexAttribute(location);
	}

	@Override
	public void dispose() {
		GL20 gl = Gdx.gl20;
		gl.glUseProgram(0);
		gl.glDeleteShader(vertexShaderHandle);
		gl.glDeleteShader(fragmentShaderHandle);
		gl.glDeleteProgram(program);
	}
}

// Stands in for com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider of the modified libGDX: the fork's constructor taking the application; createShader returns an initialised shader.
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.utils.Array;

/**
 * Hands out a shader that can render a renderable: its suggested one, a cached one, or one made by
 * createShader, which is cached and disposed with the provider.
 */
public abstract class BaseShaderProvider implements ShaderProvider {
	protected final Application application;
	protected Array<Shader> shaders = new Array<>();

	public BaseShaderProvider(Application application) {
		this.application = application;
	}

	public BaseShaderProvider() {
		this(null);
	}

	@Override
	public Shader getShader(Renderable renderable) {
		Shader suggested = renderable.shader;
		if (suggested != null && suggested.canRender(renderable)) return suggested;
		for (Shader shader : shaders) {
			if (shader.canRender(renderable)) return shader;
		}
		Shader shader = createShader(renderable);
		if (!shaders.contains(shader, true)) shaders.add(shader);
		return shader;
	}

	/** Returns a shader for the renderable, already initialised. */
	protected abstract Shader createShader(Renderable renderable);

	@Override
	public void dispose() {
		for (Shader shader : shaders) {
			shader.dispose();
		}
		shaders.clear();
	}
}

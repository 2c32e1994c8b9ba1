package com.obrera.library.widget.editor.editor3d.scene3d;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * The scene's DefaultShader. A fully transparent part writes depth only (colour writes off), and
 * lines are drawn LINE_WIDTH wide; the GL state is kept in the provider so unchanged state is not
 * set again.
 */
public class Scene3DShader extends DefaultShader {

	private static final float LINE_WIDTH = 2f;

	private final Scene3DShaderProvider provider;

	public Scene3DShader(Renderable renderable, Config config, ShaderProgram program, Setters setters, Scene3DShaderProvider provider) {
		super(renderable, config, program);
		this.provider = provider;
	}

	@Override
	public void render(Renderable renderable, Attributes combinedAttributes) {
		final BlendingAttribute blending = (BlendingAttribute) combinedAttributes.get(BlendingAttribute.Type);
		final boolean colorMask = blending == null || !blending.blended || blending.opacity > 0;
		if (colorMask != provider.currentColorMask) {
			provider.currentColorMask = colorMask;
			GLES20.glColorMask(colorMask, colorMask, colorMask, colorMask);
		}
		if (renderable.meshPart.primitiveType == GL20.GL_LINES && provider.currentLineWidth != LINE_WIDTH) {
			provider.currentLineWidth = LINE_WIDTH;
			GLES20.glLineWidth(LINE_WIDTH);
		}
		super.render(renderable, combinedAttributes);
	}

	@Override
	public void end() {
		provider.clearColorMask();
		super.end();
	}
}

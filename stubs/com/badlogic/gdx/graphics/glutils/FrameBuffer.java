// Stands in for com.badlogic.gdx.graphics.glutils.FrameBuffer of the modified libGDX: the fork's constructor taking the application plus the stock members.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * A frame buffer with one colour texture. The application's GL is the current Gdx.gl: build it on
 * its render thread.
 */
public class FrameBuffer extends GLFrameBuffer<Texture> {

	FrameBuffer() {
	}

	protected FrameBuffer(GLFrameBufferBuilder<? extends GLFrameBuffer<Texture>> bufferBuilder) {
		super(bufferBuilder);
	}

	public FrameBuffer(Application application, Pixmap.Format format, int width, int height, boolean hasDepth) {
		this(format, width, height, hasDepth);
	}

	public FrameBuffer(Pixmap.Format format, int width, int height, boolean hasDepth) {
		FrameBufferBuilder builder = new FrameBufferBuilder(width, height);
		builder.addBasicColorTextureAttachment(format);
		if (hasDepth) builder.addBasicDepthRenderBuffer();
		this.bufferBuilder = builder;
		build();
	}

	@Override
	protected Texture createTexture(FrameBufferTextureAttachmentSpec spec) {
		Texture texture = new Texture(new GLOnlyTextureData(bufferBuilder.width, bufferBuilder.height, 0, spec.internalFormat, spec.format, spec.type));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		return texture;
	}

	@Override
	protected void disposeColorTexture(Texture colorTexture) {
		colorTexture.dispose();
	}

	@Override
	protected void attachFrameBufferColorTexture(Texture texture) {
		Gdx.gl20.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D, texture.getTextureObjectHandle(), 0);
	}
}

// Stands in for com.badlogic.gdx.graphics.Texture of the modified libGDX: the fork's constructors taking the application plus the stock members stock code calls; no managed textures or file loading.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

/**
 * A 2D GL texture uploaded from its TextureData. The application's GL is the current Gdx.gl: build
 * textures on its render thread.
 */
public class Texture extends GLTexture {

	public enum TextureFilter {
		Nearest(GL20.GL_NEAREST),
		Linear(GL20.GL_LINEAR),
		MipMap(GL20.GL_LINEAR_MIPMAP_LINEAR),
		MipMapNearestNearest(GL20.GL_NEAREST_MIPMAP_NEAREST),
		MipMapLinearNearest(GL20.GL_LINEAR_MIPMAP_NEAREST),
		MipMapNearestLinear(GL20.GL_NEAREST_MIPMAP_LINEAR),
		MipMapLinearLinear(GL20.GL_LINEAR_MIPMAP_LINEAR);

		final int glEnum;

		TextureFilter(int glEnum) {
			this.glEnum = glEnum;
		}

		public boolean isMipMap() {
			return glEnum != GL20.GL_NEAREST && glEnum != GL20.GL_LINEAR;
		}

		public int getGLEnum() {
			return glEnum;
		}
	}

	public enum TextureWrap {
		MirroredRepeat(GL20.GL_MIRRORED_REPEAT),
		ClampToEdge(GL20.GL_CLAMP_TO_EDGE),
		Repeat(GL20.GL_REPEAT);

		final int glEnum;

		TextureWrap(int glEnum) {
			this.glEnum = glEnum;
		}

		public int getGLEnum() {
			return glEnum;
		}
	}

	private TextureData data;

	/** An empty texture of this size. */
	public Texture(Application application, int width, int height, Pixmap.Format format) {
		this(new PixmapTextureData(new Pixmap(width, height, format), null, false, true));
	}

	public Texture(Application application, TextureData data) {
		this(data);
	}

	public Texture(Pixmap pixmap) {
		this(new PixmapTextureData(pixmap, null, false, false));
	}

	public Texture(TextureData data) {
		super(GL20.GL_TEXTURE_2D, Gdx.gl.glGenTexture());
		load(data);
	}

	/** Uploads the data into this texture and applies its filter and wrap. */
	public void load(TextureData data) {
		this.data = data;
		if (!data.isPrepared()) data.prepare();
		bind();
		uploadImageData(GL20.GL_TEXTURE_2D, data);
		unsafeSetFilter(minFilter, magFilter, true);
		unsafeSetWrap(uWrap, vWrap, true);
		Gdx.gl.glBindTexture(glTarget, 0);
	}

	@Override
	protected void reload() {
		glHandle = Gdx.gl.glGenTexture();
		load(data);
	}

	@Override
	public int getWidth() {
		return data.getWidth();
	}

	@Override
	public int getHeight() {
		return data.getHeight();
	}

	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public boolean isManaged() {
		return data.isManaged();
	}

	public TextureData getTextureData() {
		return data;
	}
}

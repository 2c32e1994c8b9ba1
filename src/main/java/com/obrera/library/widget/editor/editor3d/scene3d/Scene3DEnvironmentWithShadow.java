package com.obrera.library.widget.editor.editor3d.scene3d;

import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.obrera.library.R;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.widget.editor.editor3d.shadows.ShadowMapBatch;

/**
 * The scene's lights, with the shadow map renderer of the chosen shadow type when shadows are
 * enabled for this environment.
 */
public class Scene3DEnvironmentWithShadow extends Environment {

	private static final int SHADOW_MAP_SIZE = 1024;

	private final Application application;
	private final boolean shadowEnabled;
	private ShadowMapBatch shadowMapRenderer = null;

	public Scene3DEnvironmentWithShadow(Application application, boolean shadowEnabled) {
		this.application = application;
		this.shadowEnabled = shadowEnabled;
	}

	/**
	 * Null when there are no shadows.
	 */
	public ShadowMapBatch getShadowMapRenderer() {
		return shadowMapRenderer;
	}

	/**
	 * Replaces the shadow map renderer by one of the type; None, or an environment without
	 * shadows, has none. A renderer that cannot be made leaves none and is reported.
	 */
	public void setShadow(Context context, ShadowMapBatch.ShadowType type) throws ErrorMessageException {
		dispose();
		if (!shadowEnabled || type == null || type == ShadowMapBatch.ShadowType.None || application == null) {
			return;
		}
		try {
			shadowMapRenderer = new ShadowMapBatch(type, SHADOW_MAP_SIZE);
		} catch (Throwable error) {
			throw new ErrorMessageException(error, R.string.error_generic);
		}
	}

	public void dispose() {
		if (shadowMapRenderer != null) {
			shadowMapRenderer.dispose();
			shadowMapRenderer = null;
		}
	}
}

package com.obrera.library.widget.editor.editor3d.shadows;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalShadowLight;
import com.badlogic.gdx.graphics.g3d.utils.DepthShaderProvider;
import com.badlogic.gdx.math.Vector3;

/**
 * Renders the shadow casters' depth, seen from a directional light, into a square map of the given
 * size. The map is drawn again only after invalidate() or when the camera moved.
 */
public class ShadowMapBatch extends ModelBatch {

	public enum ShadowType {
		None(""), Hard("HARD");

		/**
		 * The name in the shader's SHADOW_ define.
		 */
		public final String type;

		ShadowType(String type) {
			this.type = type;
		}
	}

	/**
	 * The lit area around the camera target, in 3D units.
	 */
	private static final float VIEWPORT = 50f, NEAR = 1f, FAR = 100f;

	private final ShadowType shadowType;
	private final int size;
	private final DirectionalShadowLight light;
	private final Vector3 cameraPosition = new Vector3(), cameraDirection = new Vector3();
	private boolean invalid = true;

	public ShadowMapBatch(ShadowType shadowType, int size) {
		super(new DepthShaderProvider());
		this.shadowType = shadowType;
		this.size = size;
		this.light = new DirectionalShadowLight(size, size, VIEWPORT, VIEWPORT, NEAR, FAR);
		this.light.set(1f, 1f, 1f, -0.3f, -1f, -0.2f);
	}

	public ShadowType getShadowType() {
		return shadowType;
	}

	public int getSize() {
		return size;
	}

	public Vector3 getDirection() {
		return light.direction;
	}

	/**
	 * The map must be drawn again, for example after the scene changed.
	 */
	public void invalidate() {
		invalid = true;
	}

	/**
	 * True when the map must be drawn for this camera: after invalidate() or when the camera moved
	 * or turned since the last drawing.
	 */
	public boolean invalidate(Camera camera) {
		if (!camera.position.equals(cameraPosition) || !camera.direction.equals(cameraDirection)) {
			invalid = true;
		}
		return invalid;
	}

	@Override
	public void begin(Camera camera) {
		cameraPosition.set(camera.position);
		cameraDirection.set(camera.direction);
		light.begin(camera);
		super.begin(light.getCamera());
	}

	@Override
	public void end() {
		super.end();
		light.end();
		invalid = false;
	}

	@Override
	public void dispose() {
		light.dispose();
		super.dispose();
	}
}

package com.obrera.library.widget.editor.editor3d.model.asset.loader;

import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.math.Vector3;

/**
 * A model mesh with the lights placed in it (the bulbs of a lamp), in model coordinates.
 */
public class ModelMeshExtended extends ModelMesh {

	/**
	 * One light of a mesh.
	 */
	public static class LightModelMesh {
		public final Vector3 position;

		public LightModelMesh(Vector3 position) {
			this.position = position;
		}
	}

	public LightModelMesh[] lights = new LightModelMesh[0];
}

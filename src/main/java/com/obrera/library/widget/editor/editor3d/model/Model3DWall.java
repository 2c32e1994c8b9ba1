package com.obrera.library.widget.editor.editor3d.model;

import androidx.annotation.NonNull;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.obrera.library.walls.WallsBuilder3DSide;

/**
 * A wall model with the side description (holes included) it was built from, so the scene can
 * tell when the wall must be rebuilt.
 */
public class Model3DWall extends Model3D {

	public final WallsBuilder3DSide info;

	public Model3DWall(@NonNull Model model, BoundingBox bounds, WallsBuilder3DSide info) {
		super(model, bounds, null);
		this.info = info;
	}
}

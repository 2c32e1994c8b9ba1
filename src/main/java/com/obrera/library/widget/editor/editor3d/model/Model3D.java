/*
 * Wraps a libGDX Model together with its bounds and render plane. It hands out ModelInstances that
 * share that Model, and dispose frees the Model's OpenGL resources.
 */
package com.obrera.library.widget.editor.editor3d.model;

import androidx.annotation.NonNull;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.DisposableOpenGl;
import com.obrera.library.widget.editor.editor3d.scene3d.RenderPlane;

public class Model3D implements DisposableOpenGl {

	private final Model model;
	public final BoundingBox bounds;
	public final RenderPlane plane;

	public Model3D(@NonNull Model model, BoundingBox bounds, RenderPlane plane) {
		this.model = model;
		this.bounds = bounds;
		this.plane = plane;
	}

	ModelInstance createModelInstance() {
		return new ModelInstance(model);
	}

	@Override
	public void dispose() {
		model.dispose();
	}

	/**
	 * Shares the same Model reference, so disposing either copy disposes the shared Model.
	 */
	public Model3D(Model3D source) {
		this(source.model, source.bounds, source.plane);
	}
}

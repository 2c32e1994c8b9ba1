/*
 * Sorts renderables by the chosen mode: None keeps the given order, ByShader groups renderables by
 * shader hash code, and Blended draws the farthest from the camera first.
 */
package com.obrera.library.widget.editor.editor3d.scene3d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.utils.DefaultRenderableSorter;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

class Scene3DRenderableSorter extends DefaultRenderableSorter {
	public enum Sort {
		None, ByShader, Blended
	}
	private Camera camera;
	private final Vector3 position = new Vector3();
	private Sort sort = Sort.None;

	void setSortType(Scene3DRenderableSorter.Sort sort) {
		this.sort = sort;
	}

	@Override public void sort(Camera camera, Array<Renderable> renderables) {
		if (sort == Sort.None) return;

		this.camera = camera;
		// The camera is stored for the blended comparator, which reads its position during the
		// sort.
		renderables.sort(sort == Sort.Blended ? comparatorBlended : this);
	}

	@Override public int compare(final Renderable o1, final Renderable o2) {
		return o1.shader.hashCode() - o2.shader.hashCode();
	}

	// farthest from the camera first
	private final Comparator<Renderable> comparatorBlended = new Comparator<Renderable>() {
		private Vector3 getTranslation(final Renderable renderable, final Vector3 output) {
			if (renderable.userData != null) {
				// A Vector3 in userData overrides the world-transform translation as the sort
				// position.
				output.set(((Vector3)renderable.userData));
			} else {
				renderable.worldTransform.getTranslation(output);
			}
			return output;
		}
		@Override public int compare(final Renderable o1, final Renderable o2) {
			// Both calls reuse one output vector, which works only because each distance is
			// computed before the next call overwrites it.
			final double dst = camera.position.dst2(getTranslation(o1, position)) - camera.position.dst2(getTranslation(o2, position));
			return dst < 0 ? 1 : dst > 0 ? -1 : 0;
		}
	};
}

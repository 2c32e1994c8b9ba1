package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Matrix;
import android.graphics.Point;

/**
 * Hands the painter's view matrix to the data. After a move or a zoom the translation is kept so
 * that the scene (its bounds times the scale and the density) still covers the view; a scene
 * smaller than the view is centred.
 */
class HelperMatrix {

	private final float[] values = new float[9];

	void setMatrix(Matrix matrix, Data data) {
		data.setMatrix(matrix);
	}

	void setMatrix(Matrix matrix, int width, int height, int sceneWidth, int sceneHeight, Data data) {
		synchronized (values) {
			matrix.getValues(values);
			final float scale = values[Matrix.MSCALE_X] * data.density;
			values[Matrix.MTRANS_X] = limit(values[Matrix.MTRANS_X], width, sceneWidth * scale);
			values[Matrix.MTRANS_Y] = limit(values[Matrix.MTRANS_Y], height, sceneHeight * scale);
			matrix.setValues(values);
		}
		data.setMatrix(matrix);
	}

	void setMatrix(Point delta, Matrix matrix, int width, int height, int sceneWidth, int sceneHeight, Data data) {
		matrix.postTranslate(delta.x, delta.y);
		setMatrix(matrix, width, height, sceneWidth, sceneHeight, data);
	}

	/**
	 * Example: a view 1000 wide over a scene 3000 wide allows translations from -2000 to 0.
	 */
	private static float limit(float translate, int view, float scene) {
		if (scene <= view) {
			return (view - scene) / 2;
		}
		return Math.max(view - scene, Math.min(0, translate));
	}
}

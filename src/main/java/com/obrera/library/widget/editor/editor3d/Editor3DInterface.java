package com.obrera.library.widget.editor.editor3d;

import com.badlogic.gdx.Application;

/**
 * What a scene loader needs from the 3D editor it loads for.
 */
public interface Editor3DInterface {

	/**
	 * The libGDX application the scene renders in; null before it is created.
	 */
	Application getLibGdxApplication();
}

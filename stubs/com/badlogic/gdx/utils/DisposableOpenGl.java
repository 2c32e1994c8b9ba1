// Stands in for com.badlogic.gdx.utils.DisposableOpenGl of the modified libGDX: anything that frees GL resources.
package com.badlogic.gdx.utils;

/** Frees GL resources; call on the render thread. */
public interface DisposableOpenGl {

	void dispose();
}

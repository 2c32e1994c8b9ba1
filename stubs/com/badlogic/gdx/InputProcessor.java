// Stands in for com.badlogic.gdx.InputProcessor of the modified libGDX: the fork's scrolled(int), with stock scrolled(float, float) handed on to it.
package com.badlogic.gdx;

/**
 * Receives input events on the render thread. A method returns true when it handled the event.
 */
public interface InputProcessor {

	boolean keyDown(int keycode);

	boolean keyUp(int keycode);

	boolean keyTyped(char character);

	boolean touchDown(int screenX, int screenY, int pointer, int button);

	boolean touchUp(int screenX, int screenY, int pointer, int button);

	boolean touchDragged(int screenX, int screenY, int pointer);

	boolean mouseMoved(int screenX, int screenY);

	/** amount is 1 or -1 per wheel step; positive scrolls down. */
	boolean scrolled(int amount);

	default boolean scrolled(float amountX, float amountY) {
		return scrolled((int) Math.signum(amountY));
	}
}

package com.obrera.library.widget.event.directional;

import com.obrera.library.math.Vector2;

/**
 * Receives the two directions of one input event: the first stick (or D-pad, keys) and the second
 * stick. Both are zero when the input stops.
 */
public interface OnDirectionalEventListener {

	void onDirectionalEvent(Vector2 direction0, Vector2 direction1);
}

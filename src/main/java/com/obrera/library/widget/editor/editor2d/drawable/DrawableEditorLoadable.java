package com.obrera.library.widget.editor.editor2d.drawable;

/**
 * A drawable whose paint loads in the background; the scene waits for it before the first frame.
 */
public interface DrawableEditorLoadable extends DrawableEditor {

	boolean getIsLoaded();
}

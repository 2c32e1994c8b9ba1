package com.obrera.library.widget.editor.editor2d.drawable;

import com.obrera.library.model.item.Item;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor2d.painter.Data;

/**
 * A drawable of the editor itself (gizmo, target lines), set up for the current item before each
 * frame.
 */
public interface DrawableEditorUI extends DrawableEditor {

	void setup(Data data, Scene2D scene, Item itemCurrent, boolean multiselect);
}

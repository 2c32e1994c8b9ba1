package com.obrera.library.widget.editor.editor3d;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

/**
 * The libGDX side of the 3D screen: hands the render thread's create, resize, render and dispose
 * to its Editor3D, which the screen's HelperEditor drives.
 */
public class Editor3DApplication implements ApplicationListener {

	public final Editor3D editor;
	public final HelperEditor helper;
	public final HelperEditorDragItem helperEditorDragItem;

	public Editor3DApplication(Editor3D editor, HelperEditor helper, HelperEditorDragItem helperEditorDragItem) {
		this.editor = editor;
		this.helper = helper;
		this.helperEditorDragItem = helperEditorDragItem;
	}

	@Override
	public void create() {
		editor.create(Gdx.app, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.input.setInputProcessor(editor);
	}

	@Override
	public void resize(int width, int height) {
		editor.resize(width, height);
	}

	@Override
	public void render() {
		editor.render();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		editor.dispose();
	}
}

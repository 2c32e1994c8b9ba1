package com.obrera.library.widget.editor.editor3d.model;

import com.badlogic.gdx.Application;

/**
 * One scene load, from AssetManager3D.startLoading to finishLoading. It counts as stopping once
 * stopped, or once its libGDX application is disposed.
 */
public class LoadingState {

	private final Application application;
	private volatile boolean stopping = false;
	private volatile boolean finished = false;

	public LoadingState(Application application) {
		this.application = application;
	}

	public boolean getStopping() {
		return stopping || application == null || application.isDisposed();
	}

	public void setStopping() {
		stopping = true;
	}

	public boolean getFinished() {
		return finished;
	}

	public void setFinished() {
		finished = true;
	}
}

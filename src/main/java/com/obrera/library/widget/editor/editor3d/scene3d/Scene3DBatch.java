package com.obrera.library.widget.editor.editor3d.scene3d;

import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.widget.editor.editor3d.shadows.ShadowMapBatch;

/**
 * The scene's model batch: Scene3DShader programs from a Scene3DShaderProvider, and a sorter whose
 * order each render pass chooses.
 */
public class Scene3DBatch extends ModelBatch {

	private final Scene3DRenderableSorter sorter;
	private final Scene3DShaderProvider provider;

	public Scene3DBatch(Context context, Application application, LogRecordManager logRecordManager) {
		this(new Scene3DShaderProvider(context, application, logRecordManager), new Scene3DRenderableSorter());
	}

	private Scene3DBatch(Scene3DShaderProvider provider, Scene3DRenderableSorter sorter) {
		super(provider, sorter);
		this.provider = provider;
		this.sorter = sorter;
	}

	public void setSortType(Scene3DRenderableSorter.Sort sort) {
		sorter.setSortType(sort);
	}

	/**
	 * The shadow map is drawn again: the shaders take its light direction.
	 */
	public void invalidate(ShadowMapBatch shadowMapBatch) {
		provider.shadowCameraDirection.set(shadowMapBatch.getDirection());
	}
}

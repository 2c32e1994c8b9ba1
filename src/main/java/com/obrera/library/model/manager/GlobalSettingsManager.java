package com.obrera.library.model.manager;

import android.content.SharedPreferences;

import com.obrera.library.widget.editor.editor3d.shadows.ShadowMapBatch;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Settings that hold for every project, kept in the shared preferences.
 */
@Singleton
public class GlobalSettingsManager {

	private static final String KEY_SHADOW_TYPE = "shadow_type";

	private final SharedPreferences preferences;

	@Inject
	public GlobalSettingsManager(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * The stored shadow type of the 3D view; None when none is stored.
	 */
	public ShadowMapBatch.ShadowType getShadowType() {
		return ShadowMapBatch.ShadowType.valueOf(preferences.getString(KEY_SHADOW_TYPE, ShadowMapBatch.ShadowType.None.name()));
	}
}

package com.obrera.library.model;

import android.content.Context;

import androidx.annotation.StringRes;

import com.obrera.library.model.manager.TextureManager;

/**
 * A group of textures in the texture chooser: a catalog group with its id and title, or one of
 * TextureManager's own groups (favourites, last used...), which have no id and a title resource.
 */
public class TextureGroup implements TextureManager.TextureSource {
	public final String id;
	private final String title;
	private final @StringRes int titleRes;

	public TextureGroup(String id, String title) {
		this.id = id;
		this.title = title;
		this.titleRes = 0;
	}

	public TextureGroup(@StringRes int titleRes) {
		this.id = null;
		this.title = null;
		this.titleRes = titleRes;
	}

	public String getTitle(Context context) {
		return title != null ? title : context.getString(titleRes);
	}
}

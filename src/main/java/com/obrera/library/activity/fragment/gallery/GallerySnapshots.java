package com.obrera.library.activity.fragment.gallery;

import android.view.Menu;
import android.view.MenuInflater;

import com.obrera.library.services.menu.MenuBuilder;

/**
 * The gallery pictures of one tag, opened from a tag link of a gallery record (arguments: a
 * "filter" bundle with the tag).
 */
public class GallerySnapshots extends Gallery {

	@Override
	protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater inflater) {
		return null;
	}
}

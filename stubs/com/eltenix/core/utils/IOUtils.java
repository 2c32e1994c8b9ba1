// Stand-in for the ElteNix SDK's IOUtils: the stand-in saves no storages, so none is loaded.
package com.eltenix.core.utils;

import android.content.Context;

public final class IOUtils {

	private IOUtils() {
	}

	public static <T> T loadStorage(Context context, Class<T> type, String name, boolean deleteAfterLoad) {
		return null;
	}
}

/*
 * Maps image URLs and sized image keys to files in a lazily created cache directory, naming each
 * file by the MD5 hash of its key.
 */
package com.obrera.library.services.bitmaploader;

import android.content.Context;

import com.obrera.library.services.Migration;
import com.obrera.library.services.utility.CryptUtils;

import java.io.File;
import java.net.URL;

public class BitmapLoaderCacheFiles {
	private final Context context;
	private final Object lock = new Object();
	private File directory = null;
	/**
	 * Makes the directory lookup run once. If the directory can't be made, null is kept and every
	 * later getFile returns null.
	 */
	private boolean directoryLoaded = false;

	public BitmapLoaderCacheFiles(Context context) {
		this.context = context;
	}

	public File getCacheDirectory() {
		synchronized (lock) {
			if (!directoryLoaded) {
				File cache = Migration.INSTANCE.externalFile(context, "images");

				// The directory is used if it already exists or mkdirs succeeds.
				directory = cache == null || !cache.isDirectory() && !cache.mkdirs() ? null : cache;
				directoryLoaded = true;
			}
		}

		return directory;
	}

	public File getFile(URL source) {
		return getFile(source.toString());
	}

	public File getFile(int type, String object, int width, int height) {
		// The key is "type:WxH:object", so type 1, 200x100 and "a" give "1:200x100:a". A
		// non-positive width or height gives null.
		return width <= 0 || height <= 0 ? null : getFile(type + ":" + width + "x" + height + ":" + object);
	}

	private File getFile(String path){
		File cache = getCacheDirectory();
		if (cache == null) {
			return null;
		}

		return new File(cache, CryptUtils.hash(path, "MD5"));
	}
}

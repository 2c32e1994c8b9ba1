// Stands in for webp-backport's de.marcreichelt.webp_backport.WebPBackport (not served by any registry), handing on to BitmapFactory.
package de.marcreichelt.webp_backport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class WebPBackport {

	private WebPBackport() {
	}

	/**
	 * False: the platform's BitmapFactory decodes WebP itself.
	 */
	public static boolean isLibraryUsed() {
		return false;
	}

	public static Bitmap decode(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}

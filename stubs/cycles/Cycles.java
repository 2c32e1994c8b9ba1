// Stand-in for the native Cycles renderer library: reads the scene XML and gives a plain image of the requested size.
package cycles;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Renders a Cycles scene file. The stand-in checks that the scene is a Cycles document, reports
 * its tiles as done and returns a plain grey image.
 */
public final class Cycles {

	public interface Progress {
		void onProgress(int tilesDone, int tilesTotal);
	}

	private Cycles() {
	}

	public static Bitmap render(File scene, int width, int height, int tileSize, Progress progress) throws IOException {
		final Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(scene);
		} catch (Exception e) {
			throw new IOException("Cannot read scene " + scene, e);
		}
		if (!"cycles".equals(document.getDocumentElement().getTagName())) {
			throw new IOException("Not a Cycles scene: " + scene);
		}
		final int tiles = ((width + tileSize - 1) / tileSize) * ((height + tileSize - 1) / tileSize);
		for (int i = 1; i <= tiles; i++) {
			if (progress != null) {
				progress.onProgress(i, tiles);
			}
		}
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		return bitmap;
	}
}

/*
 * Loads an image from a local test server through the image manager, a bitmap loader and a
 * background executor client. The load completes through a service connection reported on the main
 * looper. The test checks the decoded size, that delivery happened on the main thread and that the
 * download was written to the disk cache. With the server stopped, it then checks that a second
 * size is decoded from that cached file.
 */
package com.obrera.library.services.bitmaploader;

import android.graphics.Bitmap;
import android.os.Looper;

import com.obrera.library.AppHost;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.services.bitmaploader.background.BackgroundExecutorBitmapClient;
import com.obrera.library.services.bitmaploader.cache.BitmapCache;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;
	private ImageManager imageManager;
	/**
	 * Set by the target's success callback, so the test can check which thread delivered the
	 * bitmap.
	 */
	private Thread delivered;

	@Before
	public void setUp() throws Exception {
		server = new Server(folder.newFolder());
		final Application application = (Application) RuntimeEnvironment.getApplication();
		// Lets the background client reach its service.
		AppHost.bindServices();
		// The memory cache is limited to 16 << 20, that is 16,777,216.
		final BitmapCache cache = new BitmapCache(16L << 20);
		// The same cache instance is shared by the loader and its background client.
		imageManager = new ImageManager(new BitmapLoader(application, new BackgroundExecutorBitmapClient(application, cache, null), cache));
	}

	/**
	 * Asks for the image at the given size and waits up to 1000 rounds of idling the main looper
	 * and sleeping 20 ms, so about 20 seconds. Returns the target, loaded or not.
	 */
	private BitmapTarget load(String uri, int width, int height) throws InterruptedException {
		final BitmapTarget target = new BitmapTarget() {
			@Override
			protected void onLoadSuccess(Bitmap bitmap) {
				delivered = Thread.currentThread();
			}
		};
		imageManager.getFromUri(uri, width, height, target, -4L);
		// The service connection is reported on the main looper.
		for (int i = 0; i < 1000 && !target.isLoaded(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return target;
	}

	@Test
	public void loadsFromServerThroughServiceAndDiskCache() throws Exception {
		final String uri = server.start(0) + "/images/a1b2c3.600.jpg";

		// The bitmap is decoded at exactly the requested 300 by 225.
		final BitmapTarget target = load(uri, 300, 225);
		assertNull(target.getError());
		assertEquals(300, target.getBitmap().getWidth());
		assertEquals(225, target.getBitmap().getHeight());
		// targets touch their views with the result, so it reaches them on the main thread
		assertSame(Looper.getMainLooper().getThread(), delivered);
		// The cache file path is derived from the image URL.
		assertTrue(new BitmapLoaderCacheFiles(RuntimeEnvironment.getApplication()).getFile(new URL(uri)).isFile());

		// With the server gone, another size still comes from the downloaded file.
		server.stop();
		// The server is stopped, so the 200-wide bitmap can only come from the file saved by the
		// first load.
		final BitmapTarget cached = load(uri, 200, 150);
		assertNull(cached.getError());
		assertEquals(200, cached.getBitmap().getWidth());
	}
}

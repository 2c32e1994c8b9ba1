/*
 * Downloads a file through the background file client and its service, from a local server that
 * serves an updates directory. A helper runs the blocking load on a worker thread while the test
 * thread runs the main looper, where the service connection is reported. The test checks that the
 * returned file is the requested destination and that it holds the served bytes.
 */
package com.obrera.library.services.filedownloader;


import com.obrera.library.AppHost;
import com.obrera.library.application.Application;
import com.obrera.library.services.download.DownloadUri;
import com.obrera.library.services.utility.CryptUtils;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import server.Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BackgroundExecutorFileClientTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Like a Callable, but may throw any Throwable, which the helper returns as its result.
	 */
	private interface Download {
		File run() throws Throwable;
	}

	/**
	 * Runs the download on another thread while this one serves the main looper, where the
	 * service connection is reported. Returns the file or the error.
	 */
	private static Object run(Download download) throws InterruptedException {
		// Carries the worker's file or error back to the test thread.
		final AtomicReference<Object> result = new AtomicReference<>();
		final Thread thread = new Thread(() -> {
			Object value;
			try {
				value = download.run();
			} catch (Throwable e) {
				value = e;
			}
			result.set(value);
		});
		thread.start();
		// Up to 1000 rounds of idling and sleeping 20 ms, so about 20 seconds. If the worker is
		// still running after that, the result is still null.
		for (int i = 0; i < 1000 && thread.isAlive(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		return result.get();
	}

	@Test
	public void downloadsDataFileThroughService() throws Throwable {
		final File updates = folder.newFolder();
		final byte[] data = "model data".getBytes();
		final File source = new File(updates, "7/models/chair.bin");
		FileUtils.writeByteArrayToFile(source, data);
		// The expected hash is taken from the source file, so the download must produce the same
		// bytes.
		final String hash = CryptUtils.hash(source);
		// The second folder is the updates directory the server serves files from.
		final Server server = new Server(folder.newFolder(), updates);
		final String base = server.start(0);

		final Application application = (Application) RuntimeEnvironment.getApplication();
		AppHost.bindServices();
		final BackgroundExecutorFileClient client = new BackgroundExecutorFileClient(application);

		final File file = new File(folder.getRoot(), "data/models/chair.bin");
		// The mirror points at `/data/7` on the server, with the relative path `models/chair.bin`.
		// The load must return the destination file.
		assertEquals(file, run(() -> client.load(new DownloadUri[]{new DownloadUri(base + "/data/7", "models/chair.bin")}, file, hash, 20000L)));
		assertArrayEquals(data, FileUtils.readFileToByteArray(file));
		server.stop();
	}
}

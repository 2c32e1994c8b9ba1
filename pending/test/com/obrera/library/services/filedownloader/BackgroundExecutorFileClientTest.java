package com.obrera.library.services.filedownloader;

import android.content.ComponentName;
import android.content.Intent;

import com.obrera.library.application.Application;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorService;
import com.obrera.library.services.download.DownloadUri;
import com.obrera.library.services.download.DownloadUriError;
import com.obrera.library.services.download.DownloadUriErrorNoValidMirrors;
import com.obrera.library.services.download.DownloadUriManager;
import com.obrera.library.services.utility.CryptUtils;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import server.Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundExecutorFileClientTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs the download on another thread while this one serves the main looper, where the
	 * service connection is reported.
	 */
	private static <T> Future<T> run(Callable<T> call) throws InterruptedException {
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		final Future<T> future = executor.submit(call);
		for (int i = 0; i < 1000 && !future.isDone(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		executor.shutdown();
		return future;
	}

	private static Throwable error(Future<?> future) throws InterruptedException {
		try {
			future.get();
			return null;
		} catch (java.util.concurrent.ExecutionException e) {
			return e.getCause();
		}
	}

	@Test
	public void downloadsDataFileAndGivesUpOnDisabledMirrors() throws Exception {
		final File updates = folder.newFolder();
		final byte[] data = "model data".getBytes();
		final File source = new File(updates, "7/models/chair.bin");
		FileUtils.writeByteArrayToFile(source, data);
		final String hash = CryptUtils.hash(source);
		final Server server = new Server(folder.newFolder(), updates);
		final String base = server.start(0);

		final Application application = (Application) RuntimeEnvironment.getApplication();
		final BackgroundExecutorService service = Robolectric.buildService(BackgroundExecutorService.class).create().get();
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, BackgroundExecutorService.class), service.onBind(new Intent()));
		final BackgroundExecutorFileClient client = new BackgroundExecutorFileClient(application);

		final File file = new File(folder.getRoot(), "data/models/chair.bin");
		assertEquals(file, run(() -> client.load(new DownloadUri[]{new DownloadUri(base + "/data/7", "models/chair.bin")}, file, hash, 20000L)).get());
		assertArrayEquals(data, FileUtils.readFileToByteArray(file));
		server.stop();

		// An unknown host counts as blocked: the mirror is disabled, and then none is left.
		final DownloadUri[] blocked = {new DownloadUri("http://mirror.invalid", "models/chair.bin")};
		final File other = new File(folder.getRoot(), "other.bin");
		assertEquals(DownloadUriError.class, error(run(() -> client.load(blocked, other, hash, 20000L))).getClass());
		try {
			assertEquals(DownloadUriErrorNoValidMirrors.class, error(run(() -> client.load(blocked, other, hash, 20000L))).getClass());
		} finally {
			DownloadUriManager.INSTANCE.enableAllMirrors();
		}
	}
}

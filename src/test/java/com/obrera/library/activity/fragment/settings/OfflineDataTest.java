package com.obrera.library.activity.fragment.settings;

import android.app.Notification;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.android.material.tabs.TabLayout;
import com.obrera.library.ServerTest;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.application.Application;
import com.obrera.library.model.ManagedFile;
import com.obrera.library.services.download.DownloadService;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.utility.CryptUtils;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import static com.obrera.library.AppHost.content;
import static com.obrera.library.AppHost.openFromDrawer;
import static com.obrera.library.AppHost.startMain;
import static com.obrera.library.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline data from Settings, Other: the catalog's files downloaded from the replacement server
 * in the background, and stopped.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OfflineDataTest extends ServerTest {

	/**
	 * Larger sizes of two shipped materials, always downloaded, and the free items' models, which
	 * the user owns and which come on Wi-Fi only or once the user starts the download.
	 */
	private static final String[] FILES = {"materials/wood_1/wood_1.512.webp", "materials/tile_1/tile_1.512.webp",
			"models/door_1.g3d", "models/window_1.g3d", "models/armchair_1.g3d", "models/lamp_1.g3d", "models/chair_1.g3d"};

	private static int downloaded() {
		return new Select().from(ManagedFile.class).where("datafile_version = 2 AND download_status = 2").execute().size();
	}

	/**
	 * The last request to the download service since the last call, if it has the extra.
	 */
	private static Intent service(String extra) {
		Intent intent, last = null;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) last = intent;
		}
		return last != null && last.hasExtra(extra) ? last : null;
	}

	@Test
	public void downloadedInTheBackgroundStartedAndStopped() throws Throwable {
		// the server offers catalog 2: the shipped one listing the files, each a copy of a shipped one
		final File folder = new File(data, "updates/2"), database = new File(folder, "database.sqlite");
		FileUtils.copyFile(new File("src/main/assets/database.sqlite"), database);
		try (SQLiteDatabase catalog = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			for (String path : FILES) {
				final File file = new File(folder, path);
				FileUtils.copyFile(new File("src/main/assets", path.startsWith("models/") ? "models/sofa_1.g3d" : path.replace(".512.", ".256.")), file);
				catalog.execSQL("INSERT INTO files (path, hash, size) VALUES (?, ?, ?)", new Object[]{path, CryptUtils.hash(file), file.length()});
			}
			catalog.setVersion(2);
		}
		final Main main = startMain();

		// Settings from the drawer, its Other tab
		openFromDrawer(main, Settings.class);
		final TabLayout tabs = main.findViewById(R.id.toolbar_tabs);
		waitFor(() -> content(main).contentInstanceOf(Settings.class) && tabs.getTabCount() == 2);
		tabs.getTabAt(1).select();
		final View page = content(main).getView();
		final Button button = page.findViewById(R.id.button);
		final ProgressBar bar = page.findViewById(R.id.bar);
		final TextView mode = page.findViewById(R.id.download_mode);

		// with the new catalog the materials come in the background, the models wait for Wi-Fi
		waitFor(() -> downloaded() == 2 && button.isEnabled() && main.getString(R.string.download_start).contentEquals(button.getText()));
		assertEquals(main.getString(R.string.download_mode, main.getString(R.string.download_mode_on_wifi)), mode.getText().toString());
		final int progress = bar.getProgress();
		assertTrue(progress < 100);

		// start downloads on mobile data too; the background service's workers are kept busy, as
		// on a slow network, so the first model is still on its way when stop is tapped
		final CountDownLatch network = new CountDownLatch(1);
		try {
			for (int i = 0; i < 8; i++) RxSchedulers.threadPool.createWorker().schedule(() -> {
				try {
					network.await();
				} catch (InterruptedException ignored) {
				}
			});
			button.performClick();
			waitFor(() -> button.isEnabled() && main.getString(R.string.download_stop).contentEquals(button.getText()));
			assertEquals(main.getString(R.string.download_mode, main.getString(R.string.download_mode_on_wifi_or_mobile)), mode.getText().toString());
			// the service is in the foreground with the progress
			final DownloadService service = Robolectric.buildService(DownloadService.class, waitFor(() -> service("notification"))).create().startCommand(0, 1).get();
			assertEquals(6, shadowOf(service).getLastForegroundNotificationId());
			assertTrue(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Downloading "));
			button.performClick();
			waitFor(() -> !button.isEnabled());
		} finally {
			network.countDown();
		}
		// the model on its way arrives, the others wait until asked for; the notification goes
		waitFor(() -> button.isEnabled() && main.getString(R.string.download_start).contentEquals(button.getText()));
		assertEquals(main.getString(R.string.download_mode, main.getString(R.string.download_mode_on_demand)), mode.getText().toString());
		assertEquals(3, downloaded());
		assertTrue(bar.getProgress() > progress && bar.getProgress() < 100);
		assertFalse(waitFor(() -> service("detach")).getBooleanExtra("detach", true));
		for (String path : FILES) {
			final File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "data/" + path);
			assertEquals(Application.getComponent().getManagedFileManager().isAvailable(path), file.isFile());
			if (file.isFile()) assertArrayEquals(Files.readAllBytes(new File(folder, path).toPath()), Files.readAllBytes(file.toPath()));
		}
	}
}

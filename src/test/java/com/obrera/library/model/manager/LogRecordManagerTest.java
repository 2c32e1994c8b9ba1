/*
 * Starts a Server over a temporary folder, points Builder.PROPERTY_API at it and sets up the
 * Application, whose component supplies the LogRecordManager. A record saved while the server runs
 * must reach the server's log.jsonl and leave no LogRecord row. Once the server stops, the next
 * record must remain as the only stored row.
 */
package com.obrera.library.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.obrera.library.api.support.Builder;
import com.obrera.library.application.Application;
import com.obrera.library.model.LogRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class LogRecordManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearServer() {
		System.clearProperty(Builder.PROPERTY_API);
	}

	@Test
	public void recordIsPostedOnlineAndKeptOffline() throws Exception {
		final Server server = new Server(folder.getRoot());
		System.setProperty(Builder.PROPERTY_API, server.start(0) + "/api");
		// Setup comes after the property, so the component is built with this server's address in
		// place.
		Application.setup((Application) RuntimeEnvironment.getApplication());
		final LogRecordManager manager = Application.getComponent().getLogRecordManager();

		// Waits for the observable to finish; lastOrDefault(null) also accepts one that completes
		// with no items.
		manager.saveAndPostObserve(new LogRecord("test_online", "posted")).toBlocking().lastOrDefault(null);
		assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "log.jsonl").toPath())).contains("test_online"));
		assertTrue(new Select().from(LogRecord.class).execute().isEmpty());

		server.stop();
		manager.saveAndPostObserve(new LogRecord("test_offline", "kept")).toBlocking().lastOrDefault(null);
		final List<LogRecord> kept = new Select().from(LogRecord.class).execute();
		assertEquals(1, kept.size());
		assertEquals("test_offline", kept.get(0).action);
	}
}

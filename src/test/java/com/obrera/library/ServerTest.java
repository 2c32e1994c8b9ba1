package com.obrera.library;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.nio.file.Files;

/**
 * Tests driving the app against a replacement server of their own, in a new data folder; each
 * test starts a new process of the app.
 */
public abstract class ServerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppHost.startServer(Files.createTempDirectory("server").toFile());
	}

	@AfterClass
	public static void stopServer() {
		AppHost.server.stop();
	}

	@Before
	public void newProcess() throws Exception {
		AppHost.newProcess();
	}
}

package com.obrera.library;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.File;
import java.nio.file.Files;

/**
 * Tests driving the app against a replacement server of their own, with its data in a new
 * folder; each test starts a new process of the app.
 */
public abstract class ServerTest {

	protected static File data;

	@BeforeClass
	public static void startServer() throws Exception {
		data = Files.createTempDirectory("server").toFile();
		AppHost.startServer(data);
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

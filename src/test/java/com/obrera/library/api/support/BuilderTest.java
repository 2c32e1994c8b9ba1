/*
 * Starts a Server over a fresh temporary directory before each test and points
 * Builder.PROPERTY_API at its "/api" root, clearing the property afterwards. One test builds an
 * ObreRa client directly, signs up and sees the next call answered for the same user. The other
 * signs up through the started app, restarts the server on the same port and data, and expects
 * userInfo to still name that user.
 */
package com.obrera.library.api.support;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrera.library.AppHost;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.converter.json.from.ToUser;
import com.obrera.library.services.utility.Formatter;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class BuilderTest {
	private Server server;
	private File data;

	@Before
	public void startServer() throws Exception {
		data = Files.createTempDirectory("server").toFile();
		server = new Server(data);
		// The value start returns is used as the base URL, and the second test later reads its
		// port back out of this property.
		System.setProperty(Builder.PROPERTY_API, server.start(0) + "/api");
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty(Builder.PROPERTY_API);
	}

	@Test
	public void theClientSignsUpOnTheSetServerAndItsSessionCarriesTheNextCall() throws Exception {
		final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
		// A local variable cannot be used inside its own initializer, so the array lets the
		// SessionHelper supplier hand out the client that build() returns.
		final ObreRa[] api = new ObreRa[1];
		api[0] = new Builder(() -> new SessionHelper(() -> null, preferences, new Formatter(), () -> api[0])).build();

		final Response signUp = api[0].signUp(new JSONObject().put("email", "ann@example.com").put("pass", "secret"));
		final User user = new ToUser().convert(new ToUser.Data(signUp, null));
		assertEquals("ann@example.com", user.email);

		// Only the session cookie the client kept tells the server who asks.
		assertEquals(user.id, new ToUser().convert(new ToUser.Data(api[0].userInfo(), null)).id);
	}

	@Test
	public void aSessionTheServerForgotIsSignedInAgainWithTheUsersHash() throws Exception {
		AppHost.startMain();
		final UserManager users = Application.getComponent().getUserManager();
		users.signUp("ann@example.com", "secret").subscribe();
		final long id = AppHost.waitFor(users::getLoggedIn).id;

		// The server restarts on the same address and forgets its sessions.
		server.stop();
		server = new Server(data);
		// Reusing the port keeps the URL the running app already holds pointing at the new server.
		server.start(new URL(System.getProperty(Builder.PROPERTY_API)).getPort());

		final Response info = Application.getComponent().getApi().userInfo();
		assertEquals(id, new ToUser().convert(new ToUser.Data(info, null)).id);
	}
}

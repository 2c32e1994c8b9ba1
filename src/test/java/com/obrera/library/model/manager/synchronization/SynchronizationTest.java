/*
 * Runs two synchronization passes of `SynchronizationExecutor` against a local test server. The
 * test signs up a user and builds the API, session and data layer. These depend on each other, so
 * one-element arrays let later assignments reach earlier lambdas. The first pass uploads a folder
 * and a project. Then the same records are changed both on the server and on the device, and a
 * second pass runs. The local folder title wins and is uploaded. The project is left in conflict,
 * with the server copy stored as its latest revision, until `resolveConflict` with `Remote`
 * replaces the device data.
 */
package com.obrera.library.model.manager.synchronization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.api.support.Builder;
import com.obrera.library.api.support.SessionHelper;
import com.obrera.library.application.Application;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.ProjectRevision;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.DataLayerFixture;
import com.obrera.library.services.rx.RxSubscriberSafe;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import server.Server;

/**
 * A folder and a project go up to the replacement server and come back with their uids; a
 * project changed on the device and on the server keeps the server's version as a revision until
 * the user picks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SynchronizationTest {
	/**
	 * Fresh directory per test for the server's storage.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private Server server;

	@After
	public void tearDown() {
		// The server is created inside the test, so it may still be null if setup failed earlier.
		if (server != null) server.stop();
	}

	/**
	 * Smallest project JSON: one floor with the given title. Tests tell versions apart by reading
	 * `items[0].title`.
	 */
	private static byte[] data(String title) {
		return ("{\"className\":\"Project\",\"items\":[{\"className\":\"Floor\",\"title\":\"" + title + "\",\"items\":[]}]}").getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void roundTripAndConflictKeptAsRevision() throws Throwable {
		server = new Server(folder.newFolder());
		System.setProperty(Builder.PROPERTY_API, server.start(0) + "/api");
		// One-element arrays because the lambdas below must capture effectively final variables,
		// while the values are assigned later. The user is set after sign-up, and the API after
		// the session that needs it.
		final User[] user = new User[1];
		final UserManager userManager = new UserManager() {
			@Override public User getLoggedIn() { return user[0]; }
			// Runs each call directly, with no user-specific handling around it.
			@Override public Response executeApiWithUser(User request, ApiUserRequest call) throws Throwable { return call.execute(); }
		};
		final SharedPreferences preferences = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("sync", 0);
		final ObreRa[] api = new ObreRa[1];
		final SessionHelper session = new SessionHelper(() -> userManager, preferences, new com.obrera.library.services.utility.Formatter(), () -> api[0]);
		api[0] = new Builder(() -> session).build();
		// No synchronization manager; the data layer uses this test's API.
		final DataLayerFixture fixture = new DataLayerFixture(null, api[0]);
		final ProjectManager projects = fixture.projectManager;

		final JSONObject account = api[0].signUp(new JSONObject().put("email", "sync@example.org").put("pass", "secret1").put("from", "android")).getData();
		// The sign-up response supplies the numeric uid and the hash that make up the local user.
		user[0] = new User(account.getLong("uid"), account.getString("hash"));

		final SynchronizationExecutor executor = new SynchronizationExecutor();
		// The executor's dependencies are injected by hand through the generated members injector.
		SynchronizationExecutor_MembersInjector.injectFolderManager(executor, fixture.folderManager);
		SynchronizationExecutor_MembersInjector.injectProjectManager(executor, projects);
		SynchronizationExecutor_MembersInjector.injectPreferences(executor, preferences);
		SynchronizationExecutor_MembersInjector.injectApi(executor, api[0]);
		SynchronizationExecutor_MembersInjector.injectUserManager(executor, () -> userManager);

		final Folder plans = new Folder();
		plans.title = "Plans";
		plans.type = Folder.TYPE_PROJECTS;
		plans.userId = user[0].id;
		// Saved first so that it has a local id for the project to reference.
		plans.save();
		// `toBlocking().first()` waits until the created project is emitted.
		final Project project = projects.create(user[0], plans.getId(), true, "House", data("Ground floor")).toBlocking().first();
		// First pass: with nothing uploaded yet, the folder and the project receive server uids.
		executor.execute(null, user[0]);

		final Project uploaded = projects.getInstant(user[0], project.getId());
		assertNotNull(uploaded.uid);
		assertEquals(plans.getId().longValue(), uploaded.folderId);
		// The server refers to the project's folder by the folder's uid, not by its local id.
		assertEquals(fixture.folderManager.getById(user[0], plans.getId()).uid, api[0].project(uploaded.uid).getData().getString("folder"));

		// another device changes the project on the server while this one changes it too
		api[0].localToRemote(new JSONObject().put("put", new JSONObject().put("projects", new JSONArray()
				.put(new JSONObject().put("hash", uploaded.uid).put("title", "House").put("data", new JSONObject(new String(data("Server floor"), StandardCharsets.UTF_8)))))));
		// The device change must be flagged as modified locally and saved, or the second pass
		// would not see it as a local change.
		uploaded.data = data("Device floor");
		uploaded.setModifiedLocally(true);
		uploaded.save();
		// and the folder's title on both sides: the local title is kept, so it goes up
		final Folder renamed = fixture.folderManager.getById(user[0], plans.getId());
		// The server-side folder rename uses the uid that the first pass assigned.
		api[0].localToRemote(new JSONObject().put("put", new JSONObject().put("folders", new JSONArray()
				.put(new JSONObject().put("id", renamed.uid).put("title", "Server plans").put("type", Folder.TYPE_PROJECTS)))));
		renamed.title = "Device plans";
		renamed.modifiedLocally = true;
		renamed.save();
		// Second pass: now both sides of the folder and the project have changed.
		executor.execute(null, user[0]);

		String serverTitle = null;
		// The server's folder list is searched by uid; `serverTitle` stays null if the folder is
		// missing, which then fails the assertion.
		final JSONArray folders = api[0].remoteToLocal(null).getData().getJSONArray("folders");
		for (int i = 0; i < folders.length(); i++) {
			if (renamed.uid.equals(folders.getJSONObject(i).getString("id"))) serverTitle = folders.getJSONObject(i).getString("title");
		}
		assertEquals("Device plans", serverTitle);
		// the project's conflict waits for the user's choice: the server keeps its version
		assertEquals("Server floor", api[0].project(uploaded.uid).getData().getJSONObject("data").getJSONArray("items").getJSONObject(0).getString("title"));

		// Re-read from storage, so the checks see what the second pass saved.
		final Project conflicted = projects.getInstant(user[0], project.getId());
		assertTrue(projects.hasConflict(conflicted));
		// The server's version is stored as the latest revision, while the project itself still
		// holds the device data.
		final ProjectRevision remote = projects.getLatestRevision(conflicted);
		assertEquals("Server floor", new JSONObject(new String(remote.data, StandardCharsets.UTF_8)).getJSONArray("items").getJSONObject(0).getString("title"));
		assertArrayEquals(data("Device floor"), conflicted.data);

		final boolean[] done = {false};
		// The local side is wrapped as a revision, and the remote one is chosen. Completion is
		// signalled through `done`.
		projects.resolveConflict(user[0], new ProjectRevision(conflicted), remote, ProjectManager.ConflictResolution.Remote).subscribe(new RxSubscriberSafe<Void>() {
			@Override public void onCompleted() { done[0] = true; }
		});
		// Polls up to 500 times, sleeping 10 ms between rounds, so about 5 seconds, while running
		// main-looper work until completion.
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		final Project resolved = projects.getInstant(user[0], project.getId());
		assertArrayEquals(remote.data, resolved.data);
		assertTrue(!projects.hasConflict(resolved));
	}
}

/*
 * Uses a fresh DataLayerFixture per test and its ProjectManager, passing null as the first
 * argument of most calls and waiting on each returned observable so the steps run in order. One
 * test walks a project through demo creation, duplication, renaming, moves between folders and
 * deletion. Another checks that a demo image appears only after setForProject, and the last checks
 * that bad project data fails the load with a JSONException cause.
 */
package com.obrera.library.model.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.obrera.library.app.AppConfiguration;
import com.obrera.library.application.Application;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.builtin.DataLayerFixture;
import com.obrera.library.model.manager.builtin.HelperDemoProjects;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The guest's projects on the device: the first run's demo projects, a new project, its copy,
 * renaming, moving between folders and deleting; and a project whose data is no JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectManagerTest {
	private DataLayerFixture fixture;
	private ProjectManager manager;

	@Before
	public void setUp() {
		fixture = new DataLayerFixture(null, null);
		manager = fixture.projectManager;
	}

	/**
	 * Saves a projects folder through the fixture's FolderManager and returns the saved folder,
	 * whose id the move step assigns.
	 */
	private Folder folder(String title) {
		final Folder folder = new Folder();
		folder.title = title;
		folder.type = Folder.TYPE_PROJECTS;
		return fixture.folderManager.save(null, folder);
	}

	@Test
	public void createDuplicateRenameMoveAndDelete() throws Exception {
		manager.createDemoProjects();
		// Id 1 is expected to be the first demo project, a single-floor "Empty plan".
		final Project demo = manager.getInstant(null, 1L);
		assertEquals("Empty plan", demo.title);
		assertEquals(1, manager.getProjectItem(demo).toBlocking().first().getFloors(false).size());

		final Project project = manager.createNew(null, null, true).toBlocking().first();
		final Project copy = manager.duplicate(null, fixture.application, project.getId()).toBlocking().first();
		assertNotEquals(project.getId(), copy.getId());
		assertEquals("New project (copy)", copy.title);
		assertArrayEquals(project.data, copy.data);

		manager.setProjectTitle(null, copy.getId(), "Kitchen");
		assertEquals("Kitchen", manager.getInstant(null, copy.getId()).title);

		final Folder first = folder("First"), second = folder("Second");
		// Each pass reloads the project before changing its folder, so only the later save should
		// decide where it ends up.
		for (Folder folder : new Folder[]{first, second}) {
			final Project model = manager.getInstant(null, copy.getId());
			model.folderId = folder.getId();
			manager.save(null, model).toBlocking().first();
		}
		assertEquals(second.getId().longValue(), manager.getInstant(null, copy.getId()).folderId);

		manager.delete(project);
		assertNull(manager.getInstant(null, project.getId()));
	}

	@Test
	public void demoImageShownOnceTheDemoIsSet() {
		// the list may read a project's image between storing a demo project and setting its demo
		final HelperDemoProjects demos = new HelperDemoProjects(fixture.application, new AppConfiguration(fixture.application), fixture.builtInDataManager, new LanguageManager(() -> fixture.builtInDataManager));
		final Project project = manager.create(null, null, true, "Empty plan", "{}".getBytes()).toBlocking().first();
		assertNull(demos.getDemoProjectImage(project));
		demos.setForProject(project, demos.get(false)[0]);
		assertNotNull(demos.getDemoProjectImage(project));
	}

	@Test
	public void emptyOrMalformedDataFailsTheLoad() {
		// An empty string and JSON cut off inside the items array; creating the project accepts
		// both, and only loading fails.
		for (String data : new String[]{"", "{\"className\": \"Project\", \"items\": [{"}) {
			final Project project = manager.create(null, null, true, "Broken", data.getBytes()).toBlocking().first();
			try {
				manager.getProjectItem(project).toBlocking().first();
				// AssertionError is an Error, not a RuntimeException, so the catch below lets it
				// through and fails the test if the load succeeds.
				throw new AssertionError("loaded");
			} catch (RuntimeException e) {
				// The blocking call rethrows the checked JSONException wrapped in a
				// RuntimeException, so the cause is what gets checked.
				assertTrue(e.getCause() instanceof JSONException);
			}
		}
	}
}

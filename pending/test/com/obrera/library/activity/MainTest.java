package com.obrera.library.activity;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.fragment.user.LicenseCheck;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.api.support.Builder;
import com.obrera.library.app.AppPaid;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Menu;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.PrivacyManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started from Main against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainTest {

	private static File data;
	private static Server server;

	@BeforeClass
	public static void startServer() throws Exception {
		data = Files.createTempDirectory("server").toFile();
		server = new Server(data);
		System.setProperty(Builder.PROPERTY_API, server.start(0) + "/api");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void clearStartup() {
		HelperActivityMainStartup.clear();
	}

	private static <T> T waitFor(Callable<T> value) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			final T result = value.call();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
		}
		throw new AssertionError("timed out");
	}

	private static PrivacyMessage privacy(Main main) throws Exception {
		return waitFor(() -> (PrivacyMessage) main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name()));
	}

	private static FragmentControllerProxy content(Main main) {
		return (FragmentControllerProxy) main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.content.name());
	}

	/**
	 * Launches Main, agrees to the privacy policy and waits for the projects.
	 */
	private static Main start() throws Exception {
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		privacy(main).getDialog().findViewById(R.id.button_cancel).performClick();
		waitFor(() -> content(main) != null && content(main).contentInstanceOf(Projects.class));
		return main;
	}

	@Test
	public void firstStart() throws Exception {
		start();
		final ApplicationComponent component = Application.getComponent();
		assertTrue(new PrivacyManager(component.getSharedPreferences()).getAgreed());
		assertFalse(new Select().from(Project.class).execute().isEmpty());
		// The free app sells in the app: nobody counts as paid without buying.
		assertFalse(component.getUserManager().getIsPaidByLicense());
	}

	@Test
	@Config(application = AppPaid.class)
	public void paidAppChecksTheLicence() throws Exception {
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		privacy(main).getDialog().findViewById(R.id.button_cancel).performClick();
		// The licence stand-in refuses, so the app says so and the user stays unpaid.
		waitFor(() -> content(main) != null && content(main).contentInstanceOf(LicenseCheck.class));
		assertEquals(main.getString(R.string.error_license_was_denied, main.getString(R.string.app_name)),
				waitFor(() -> ((TextView) content(main).getView().findViewById(R.id.description)).getText().toString()));
		assertFalse(Application.getComponent().getUserManager().getIsPaidByLicense());
	}

	@Test
	public void privacyRefusedClosesTheApp() throws Exception {
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		privacy(main).getDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void mainMenuOpensItsScreens() throws Exception {
		final Main main = start();
		final ListView menu = main.findViewById(R.id.menu_main).findViewById(R.id.list);
		for (int position = menu.getHeaderViewsCount(); position < menu.getCount(); position++) {
			final Menu item = (Menu) menu.getItemAtPosition(position);
			menu.performItemClick(null, position, position);
			waitFor(() -> content(main).contentInstanceOf(item.fragment));
		}
	}

	@Test
	public void installationAndConfigReachTheServer() throws Exception {
		start();
		final ApplicationComponent component = Application.getComponent();
		final String hash = waitFor(() -> {
			final String value = component.getSharedPreferences().getString("installationHash", null);
			return value != null && new String(Files.readAllBytes(new File(data, "state.json").toPath()), StandardCharsets.UTF_8).contains(value) ? value : null;
		});
		assertFalse(hash.isEmpty());
		// ConfigManager keeps the server's config; the replacement server names its ad slots local/<slot>.
		assertTrue(waitFor(() -> component.getSharedPreferences().getString("remoteConfig", null)).contains("local/unlock"));
	}
}

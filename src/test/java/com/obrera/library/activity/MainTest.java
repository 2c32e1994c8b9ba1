/*
 * End-to-end tests that launch Main through AppHost against the server ServerTest starts once per
 * class, with the app's process state reset before each test. They drive the privacy dialog, login
 * and drawer as a user would. They then check the results on the device, through the app's
 * preferences, the ActiveAndroid database and the user manager, and on the server, through its
 * state.json. The looper is paused and work also runs on the background service, so every expected
 * change is awaited with waitFor rather than checked at once.
 */
package com.obrera.library.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.obrera.library.AppHost;
import com.obrera.library.ServerTest;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.RemovePersonalData;
import com.obrera.library.activity.fragment.dialog.about.About;
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.fragment.user.LicenseCheck;
import com.obrera.library.activity.fragment.user.Login;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.app.AppPaid;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Menu;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.PrivacyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.obrera.library.AppHost.content;
import static com.obrera.library.AppHost.privacy;
import static com.obrera.library.AppHost.startMain;
import static com.obrera.library.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app started from Main against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainTest extends ServerTest {

	/**
	 * The server's whole state as text; tests look for an installation hash in it by substring
	 * rather than parsing it.
	 */
	private static String serverState() throws Exception {
		return new String(Files.readAllBytes(new File(data, "state.json").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void firstStart() throws Exception {
		// startMain resets the process again, launches Main, agrees to the privacy policy and
		// returns once Projects shows.
		startMain();
		final ApplicationComponent component = Application.getComponent();
		assertTrue(new PrivacyManager(component.getSharedPreferences()).getAgreed());
		// At least one project has reached the local database by the time the projects screen is
		// up.
		assertFalse(new Select().from(Project.class).execute().isEmpty());
		// The free app sells in the app: nobody counts as paid without buying.
		assertFalse(component.getUserManager().getIsPaidByLicense());
	}

	@Test
	@Config(application = AppPaid.class)
	public void paidAppChecksTheLicence() throws Exception {
		// Only launch, not startMain, since this app stops on the licence check instead of
		// reaching Projects; the app class comes from the Config annotation.
		final Main main = AppHost.launch();
		privacy(main).getDialog().findViewById(R.id.button_cancel).performClick();
		// The licence stand-in refuses, so the app says so and the user stays unpaid.
		waitFor(() -> content(main) != null && content(main).contentInstanceOf(LicenseCheck.class));
		// waitFor accepts any non-null string, an empty one included, so the first text the
		// description view holds is the one compared.
		assertEquals(main.getString(R.string.error_license_was_denied, main.getString(R.string.app_name)),
				waitFor(() -> ((TextView) content(main).getView().findViewById(R.id.description)).getText().toString()));
		assertFalse(Application.getComponent().getUserManager().getIsPaidByLicense());
	}

	@Test
	public void privacyRefusedClosesTheApp() throws Exception {
		final Main main = AppHost.launch();
		// Backing out of the privacy dialog is the refusal, and idling the looper lets the
		// activity act on it.
		privacy(main).getDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	/**
	 * An install that agreed to an older policy is asked again. The "delete my data" link,
	 * confirmed by the guest's phrase, removes the installation on the server and the projects on
	 * the device, then the dialog asks again.
	 */
	@Test
	public void privacyLinkRemovesTheData() throws Exception {
		startMain();
		final SharedPreferences preferences = Application.getComponent().getSharedPreferences();
		// Waits until the hash is both stored locally and present on the server, so the deletion
		// below has an installation to remove.
		final String hash = waitFor(() -> {
			final String value = preferences.getString("installationHash", null);
			return value != null && serverState().contains(value) ? value : null;
		});
		// commit writes synchronously, so the changed agreement value is on disk before the
		// process is reset and Main is launched again.
		preferences.edit().putInt("__LEGAL_AGREED__", 1).commit();
		AppHost.newProcess();
		final Main main = AppHost.launch();
		final PrivacyMessage privacy = privacy(main);
		final Spanned text = (Spanned) ((TextView) privacy.getDialog().findViewById(R.id.text)).getText();
		// Clicks each link in the privacy text whose URL ends in delete_my_data, directly through
		// its span.
		for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
			if (link.getURL().endsWith("delete_my_data")) link.onClick(null);
		}
		final Callable<Fragment> dialog = () -> main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name());
		final RemovePersonalData removal = (RemovePersonalData) waitFor(() -> dialog.call() instanceof RemovePersonalData ? dialog.call() : null);
		((TextView) removal.getDialog().findViewById(R.id.input_personal_data_removal)).setText("DELETE MY DATA");
		// Saving with the confirmation phrase typed in starts the removal.
		removal.getDialog().findViewById(R.id.button_save).performClick();
		// A PrivacyMessage instance different from the first one shows that the policy was asked
		// for again after the removal.
		waitFor(() -> dialog.call() instanceof PrivacyMessage && dialog.call() != privacy);
		assertFalse(serverState().contains(hash));
		assertTrue(new Select().from(Project.class).execute().isEmpty());
	}

	/**
	 * A signed-in user (here through the VK stand-in) starts again on the projects, with a drawer
	 * whose every entry, About's dialog included, opens.
	 */
	@Test
	public void mainMenuOpensItsScreensForASignedInUserAfterARestart() throws Exception {
		final Main first = startMain();
		// Asks for the Login screen directly instead of through the drawer.
		new ContentRequestBuilder(Login.class, null).request();
		final ArrayList<View> vk = new ArrayList<>();
		waitFor(() -> {
			// Collects the views whose text contains VK once Login's view exists; the first match
			// is clicked.
			if (content(first).contentInstanceOf(Login.class) && content(first).getView() != null) content(first).getView().findViewsWithText(vk, "VK", View.FIND_VIEWS_WITH_TEXT);
			return !vk.isEmpty();
		});
		vk.get(0).performClick();
		// The VK button started an activity for a result; handing its own intent back with
		// RESULT_OK completes the sign-in without that activity running.
		final ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
		shadowOf(first).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
		waitFor(() -> Application.getComponent().getUserManager().getIsLoggedIn());

		// A new process keeps the preferences, so the second launch goes straight to Projects with
		// no privacy dialog to agree to.
		AppHost.newProcess();
		final Main main = AppHost.launch();
		waitFor(() -> content(main) != null && content(main).contentInstanceOf(Projects.class));
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
		final ListView menu = main.findViewById(R.id.menu_main).findViewById(R.id.list);
		// the last row, About's, is laid out as the list scrolls to it
		menu.setSelection(menu.getCount() - 1);
		waitFor(() -> menu.getLastVisiblePosition() == menu.getCount() - 1);
		// Header rows are skipped. Every other row is cast to Menu and clicked in turn, and each
		// click waits for its screen in the content proxy or its dialog under the dialog tag.
		for (int position = menu.getHeaderViewsCount(); position < menu.getCount(); position++) {
			final Menu item = (Menu) menu.getItemAtPosition(position);
			menu.performItemClick(null, position, position);
			waitFor(() -> item.fragment != null ? content(main).contentInstanceOf(item.fragment)
					: item.dialog.isInstance(main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name())));
		}
		// The list must end with About's entry, so the loop above did reach and open its dialog.
		assertTrue(menu.getItemAtPosition(menu.getCount() - 1) instanceof Menu && ((Menu) menu.getItemAtPosition(menu.getCount() - 1)).dialog == About.class);
	}

	@Test
	public void installationAndConfigReachTheServer() throws Exception {
		startMain();
		final ApplicationComponent component = Application.getComponent();
		final String hash = waitFor(() -> {
			final String value = component.getSharedPreferences().getString("installationHash", null);
			return value != null && serverState().contains(value) ? value : null;
		});
		// The awaited hash is present both in the preferences and in the server's state, and it
		// must also be non-empty.
		assertFalse(hash.isEmpty());
		// ConfigManager keeps the server's config; the replacement server names its ad slots local/<slot>.
		assertEquals("local/unlock", new JSONObject(waitFor(() -> component.getSharedPreferences().getString("remoteConfig", null)))
				.getJSONObject("ads").getJSONObject("admob").getJSONObject("slots").getString("unlock"));
	}
}

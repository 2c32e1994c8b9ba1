/*
 * Exercises accounts through Main under Robolectric against the server ServerTest runs, whose
 * state.json is read back to confirm what the server stored. Screens are reached with open, which
 * requests a FragmentController, or with show, which only waits for one reached by a tap. Messages
 * from the bottom sheet are read and dismissed by message, so each check waits for a fresh one.
 * Tests cover email sign-up and sign-in, social sign-in and linking, profile edits with a picture
 * and passwords, a promo code, data removal, the metric unit, and restoring a backed-up user after
 * the app's data and component are cleared.
 */
package com.obrera.library.activity.fragment.user;

import android.app.Activity;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.obrera.library.AppHost;
import com.obrera.library.ServerTest;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings;
import com.obrera.library.activity.fragment.settings.Settings;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.Application;
import com.obrera.library.model.Project;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.metricunit.MetricUnitFoot;
import com.obrera.library.services.AndroidBackupAgent;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.TextInputEditTextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.obrera.library.AppHost.content;
import static com.obrera.library.AppHost.startMain;
import static com.obrera.library.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts from Main against the replacement server: the sign-in screens, a social provider's
 * stand-in and the settings forms.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends ServerTest {

	private static View open(Main main, Class<? extends FragmentController> screen) throws Exception {
		// A null argument Bundle opens the screen in its default state.
		new ContentRequestBuilder(screen, null).request();
		return show(main, screen);
	}

	private static View show(Main main, Class<? extends FragmentController> screen) throws Exception {
		// Both checks are needed: the controller can be the content before its view is created.
		waitFor(() -> content(main).contentInstanceOf(screen) && content(main).getView() != null);
		return content(main).getView();
	}

	private static void type(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	/**
	 * Waits for the message the bottom sheet shows and dismisses it.
	 */
	private static String message(Main main) throws Exception {
		final MessageManager messages = Application.getComponent().getMessageManager();
		// Waits until a message is active; the looper is then run so the bottom sheet has bound
		// its text before it is read.
		waitFor(() -> messages.getActive().getValue());
		shadowOf(Looper.getMainLooper()).idle();
		final String text = ((TextView) main.findViewById(R.id.message)).getText().toString();
		// Dismissing the message makes the next call wait for a new one instead of returning this
		// text again.
		messages.dismiss(messages.getActive().getValue().getMessage());
		return text;
	}

	private static String serverState() throws Exception {
		// The server's state.json in the current data folder, read whole as UTF-8.
		return new String(Files.readAllBytes(new File(data, "state.json").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void signUpSignOutRemindAndSignIn() throws Exception {
		final Main main = startMain();
		final UserManager users = Application.getComponent().getUserManager();

		View login = open(main, Login.class);
		// On the signed-out Login screen the secondary button leads to SignUp.
		login.findViewById(R.id.button_secondary).performClick();
		View signUp = show(main, SignUp.class);
		type(signUp, R.id.password, "secret1");
		// Without an e-mail the form refuses to send.
		assertFalse(signUp.findViewById(R.id.button_submit).isEnabled());
		type(signUp, R.id.email, "ann@example.com");
		signUp.findViewById(R.id.button_submit).performClick();
		// A successful sign-up both signs the user in and lands on Projects.
		waitFor(() -> users.getIsLoggedIn() && content(main).contentInstanceOf(Projects.class));
		assertEquals("ann@example.com", users.getLoggedIn().email);

		login = open(main, Login.class);
		// While signed in, the same secondary button is labelled sign out.
		assertEquals(main.getString(R.string.sign_out), ((Button) login.findViewById(R.id.button_secondary)).getText().toString());
		login.findViewById(R.id.button_secondary).performClick();
		waitFor(() -> !users.getIsLoggedIn());

		login = open(main, Login.class);
		type(login, R.id.email, "ann@example.com");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.button_submit).performClick();
		// A wrong password leaves the user signed out and shows the invalid sign-in error inside
		// the generic error message format.
		assertEquals(main.getString(R.string.error_message, main.getString(R.string.error_sign_in_invalid)), message(main));
		assertFalse(users.getIsLoggedIn());

		login.findViewById(R.id.button_remind).performClick();
		final View remind = show(main, LoginRemind.class);
		type(remind, R.id.email, "ann@example.com");
		remind.findViewById(R.id.button_submit).performClick();
		// The reminder confirmation names the address it was sent to.
		assertEquals(main.getString(R.string.reminder_sent, "ann@example.com"), message(main));

		// show, not open: submitting the reminder returns to the existing Login screen.
		login = show(main, Login.class);
		type(login, R.id.email, "ann@example.com");
		type(login, R.id.password, "secret1");
		login.findViewById(R.id.button_submit).performClick();
		waitFor(() -> users.getIsLoggedIn());
	}

	@Test
	public void signInWithSocialProvider() throws Exception {
		final Main main = startMain();
		final View login = open(main, Login.class);
		final ArrayList<View> vk = new ArrayList<>();
		login.findViewsWithText(vk, "VK", View.FIND_VIEWS_WITH_TEXT);
		// The first view whose text matches the provider's name is tapped.
		vk.get(0).performClick();

		// The provider's stand-in waits for its screen's answer: the started intent handed back.
		final ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The intent that was started is handed back as its own result data with RESULT_OK.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
		waitFor(() -> Application.getComponent().getUserManager().getIsLoggedIn());
		// After sign-in the server's state must contain this account string.
		assertTrue(serverState().contains("100000001"));
	}

	@Test
	public void projectSettingsChangeTheMetricUnit() throws Exception {
		final Main main = startMain();
		final ProjectSettings settings = new ProjectSettings();
		// the editor hands the dialog its project's earth
		settings.setup(null, null, new ItemEarth(ItemEarth.DEFAULT_SIZE.x, ItemEarth.DEFAULT_SIZE.y));
		settings.show(main.getSupportFragmentManager(), HelperFragment.FragmentId.dialog.name());
		waitFor(() -> {
			final ArrayList<View> rows = new ArrayList<>();
			if (settings.getView() != null) settings.getView().findViewsWithText(rows, main.getString(R.string.metric_unit), View.FIND_VIEWS_WITH_TEXT);
			// The text view's parent is the tappable row; null keeps waitFor polling until the
			// dialog's view exists.
			return rows.isEmpty() ? null : (View) rows.get(0).getParent();
		}).performClick();
		final AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// The second entry of the unit choice selects feet.
		choice.getListView().performItemClick(null, 1, 1);
		assertTrue(Application.getComponent().getMetricUnitManager().get() instanceof MetricUnitFoot);
	}

	/**
	 * Whether the profile picture shows the red photo in its middle.
	 */
	private static boolean redPicture(View settings) {
		// Draws the profile icon into a 300 by 300 bitmap and samples the pixel at half the
		// settings image size on both axes, so the icon must be drawn from the top-left corner.
		final Bitmap drawn = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		settings.findViewById(R.id.icon_profile).draw(new Canvas(drawn));
		final int middle = (int) settings.getResources().getDimension(R.dimen.profile_icon_settings_image_size) / 2;
		final int color = drawn.getPixel(middle, middle);
		// Red above 200 and green below 60 counts as the red photo.
		return Color.red(color) > 200 && Color.green(color) < 60;
	}

	@Test
	public void settingsProfilePromoCodeAndDataRemoval() throws Exception {
		final Main main = startMain();
		final UserManager users = Application.getComponent().getUserManager();
		// Settings is open before sign-up, and sign-up still moves the content to Projects.
		open(main, Settings.class);
		users.signUp("bob@example.com", "secret2").subscribe();
		// A new account opens the projects.
		show(main, Projects.class);

		View settings = open(main, Settings.class);
		// The form is filled in once the server's copy of the user is there.
		final View loading = settings.findViewById(R.id.preloaderProfile);
		// The fields are typed only after the loader hides, so a late fill from the server cannot
		// overwrite them.
		waitFor(() -> loading.getVisibility() == View.GONE);
		type(settings, R.id.input_name, "Bobby");
		type(settings, R.id.input_email, "bobby@example.com");
		settings.findViewById(R.id.button_change_password).performClick();
		// a password may end in a space, and is sent as typed wherever it is asked for
		type(settings, R.id.input_password, "secret3 ");
		type(settings, R.id.input_password_old, "wrong");
		settings.findViewById(R.id.icon_profile).performClick();
		// Tapping the icon starts a picker for a result, which is answered with a 60 by 40 red
		// bitmap in the "data" extra.
		final ShadowActivity.IntentForResult chooser = waitFor(() -> shadowOf(main).getNextStartedActivityForResult());
		final Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		final View form = settings;
		// Save is pressed only once the picture shows red and the button is enabled.
		waitFor(() -> redPicture(form) && main.findViewById(R.id.button_save).isEnabled());
		main.findViewById(R.id.button_save).performClick();
		// The server refuses the wrong current password: its field says so until it changes.
		final TextInputEditTextCompat old = settings.findViewById(R.id.input_password_old);
		// The server refuses the wrong current password, and its field gains an error.
		waitFor(() -> old.getTextInputLayout().getError() != null);
		type(settings, R.id.input_password_old, "secret2");
		// Changing that field must enable save again before the second attempt.
		waitFor(() -> main.findViewById(R.id.button_save).isEnabled());
		main.findViewById(R.id.button_save).performClick();
		waitFor(() -> "Bobby".equals(users.getLoggedIn().name));
		assertTrue(serverState().contains("bobby@example.com"));
		// The name, the new e-mail on the server and an avatar file named by the user's id are all
		// checked.
		assertTrue(new File(data, "files/avatars/" + users.getLoggedInId() + ".jpg").isFile());

		// "Change user" leads to the sign-in, where the new password works.
		settings.findViewById(R.id.button_change_user).performClick();
		final View login = show(main, Login.class);
		type(login, R.id.email, "bobby@example.com");
		type(login, R.id.password, "secret3 ");
		// Sign-in succeeds only with the password as saved, including its trailing space.
		login.findViewById(R.id.button_submit).performClick();
		show(main, Projects.class);

		// The picture now comes from the server through the image loader.
		settings = open(main, Settings.class);
		final View reopened = settings;
		// A reopened settings screen must show the same red picture.
		waitFor(() -> redPicture(reopened));

		type(settings, R.id.input_promo_code, "FREE");
		main.findViewById(R.id.button_submit).performClick();
		final TextInputEditTextCompat code = main.findViewById(R.id.input_promo_code);
		// The promo code is rejected, shown as an error on its field.
		waitFor(() -> code.getTextInputLayout().getError() != null);

		main.findViewById(R.id.request_personal_data_removal_form_title).performClick();
		type(settings, R.id.input_personal_data_removal, "secret3 ");
		// Delete becomes enabled once the password is typed in the removal field.
		waitFor(() -> main.findViewById(R.id.button_delete).isEnabled());
		main.findViewById(R.id.button_delete).performClick();
		waitFor(() -> !users.getIsLoggedIn());
		// Removal signs the user out and drops the account's e-mail from the server's state.
		waitFor(() -> !serverState().contains("bobby@example.com"));
		// The device keeps neither the projects nor the preferences, the privacy agreement among them.
		final SharedPreferences preferences = Application.getComponent().getSharedPreferences();
		// The wait passes only when no Project rows remain and the legal agreement key is gone
		// from preferences.
		waitFor(() -> new Select().from(Project.class).execute().isEmpty() && !preferences.contains("__LEGAL_AGREED__"));
	}

	/**
	 * VK's row in the profile's social list links the account through the provider's stand-in,
	 * then unlinks it.
	 */
	@Test
	public void linkAndUnlinkASocialAccount() throws Exception {
		// a server of its own: the provider's one account may be another test's already
		AppHost.server.stop();
		// A fresh temporary folder becomes data, so serverState reads this server's state.json.
		data = Files.createTempDirectory("server").toFile();
		AppHost.startServer(data);
		final Main main = startMain();
		final UserManager users = Application.getComponent().getUserManager();
		open(main, Settings.class);
		users.signUp("dan@example.com", "secret4").subscribe();
		show(main, Projects.class);
		final View settings = open(main, Settings.class);
		final View vk = waitFor(() -> {
			final ArrayList<View> found = new ArrayList<>();
			settings.findViewsWithText(found, "VK", View.FIND_VIEWS_WITH_TEXT);
			for (View view : found) {
				// The provider's text sits two levels below its row, and only a shown row that
				// holds a button is taken.
				final View row = (View) view.getParent().getParent();
				if (view.isShown() && row.findViewById(R.id.button) != null) return row;
			}
			return null;
		});
		vk.findViewById(R.id.button).performClick();
		final ShadowActivity.IntentForResult started = waitFor(() -> shadowOf(main).getNextStartedActivityForResult());
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
		// The link is confirmed on the server before the button's label is checked.
		waitFor(() -> serverState().contains("100000001"));

		// the list shows the link once it has reloaded, which may be before or after the server's state is read
		final TextView button = vk.findViewById(R.id.button);
		waitFor(() -> main.getString(R.string.social_disconnect).contentEquals(button.getText()));
		// Tapping the button again unlinks, and the account string leaves the server's state.
		button.performClick();
		waitFor(() -> !serverState().contains("100000001"));
	}

	/**
	 * A signed-up user goes to Android Backup through the app's agent; after a reinstall the
	 * backup is restored and the next start, offline, signs the user in once back online.
	 */
	@Test
	public void theBackedUpUserIsSignedInAgainAfterReinstall() throws Exception {
		final Main main = startMain();
		UserManager users = Application.getComponent().getUserManager();
		users.signUp("eve@example.com", "secret5").subscribe();
		// Keeps the user's id to compare after the restore.
		final long id = waitFor(users::getLoggedIn).id;
		// The remembered user asks Android for a backup.
		waitFor(() -> shadowOf(new BackupManager(main)).isDataChanged());
		final BackupDataOutput output = BackupDataOutputFactory.newInstance();
		// onBackup gets null old and new state, so the whole backup is written to output.
		BackupAgentController.of(new AndroidBackupAgent()).create().get().onBackup(null, output, null);

		// Reinstall: the app's data goes, a new process starts with a new graph.
		AppHost.newProcess();
		// The database and preferences are cleared in the old graph before its component is
		// dropped.
		Application.getComponent().getDatabaseManager().clear();
		Application.getComponent().getSharedPreferences().edit().clear().commit();
		final Field component = Application.class.getDeclaredField("component");
		component.setAccessible(true);
		// Nulling the component means the next start builds a new object graph.
		component.set(main.getApplication(), null);
		final BackupDataInputBuilder input = BackupDataInputBuilder.newBuilder();
		shadowOf(output).getEntities().forEach(input::addEntity);
		// The entities written by onBackup are replayed into onRestore with app version 1.
		BackupAgentController.of(new AndroidBackupAgent()).create().get().onRestore(input.build(), 1, null);

		SystemUtils.forceNetworkState(SystemUtils.OFFLINE);
		// The forced offline state applies only during startMain; finally clears it even if the
		// start throws.
		try {
			startMain();
		} finally {
			SystemUtils.forceNetworkState(null);
		}
		users = Application.getComponent().getUserManager();
		// Offline at start, the restored user is not signed in yet.
		assertFalse(users.getIsLoggedIn());
		// A connectivity broadcast leads to sign-in as the same user id that was backed up.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(id, waitFor(users::getLoggedIn).id);
	}
}

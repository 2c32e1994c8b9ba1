/*
 * Runs the app's real start once and records what a user would see, without asserting anything. It
 * starts the server on a fixed folder, binds the background service and builds whichever activity
 * the manifest's launch intent names. It then dumps and draws the privacy dialog, agrees, waits
 * for the content fragment, and dumps the main window with the drawer open. The looper is paused,
 * so waitFor and explicit idle calls drive all queued work, and native graphics lets draw produce
 * real pixels.
 */
package com.obrera.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.activity.helper.HelperFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import server.Server;

import static com.obrera.library.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on this machine: the replacement server, then the manifest's launcher activity
 * with the manifest's Application. It prints the visible texts of the privacy step and, once
 * agreed, of the main screen with its drawer open, and draws both into target/start-*.png.
 * Run: mvn test -Dtest=Start (the default test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// A fixed folder under target rather than a temporary one, so the server's data stays
		// between runs; mkdirs does nothing if the folder already exists.
		final File data = new File("target/start-server");
		data.mkdirs();
		final Server server = AppHost.startServer(data);
		AppHost.bindServices();
		try {
			final Context context = RuntimeEnvironment.getApplication();
			final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			final FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

			final DialogFragment privacy = waitFor(() -> (DialogFragment) activity.getSupportFragmentManager()
					.findFragmentByTag(HelperFragment.FragmentId.dialog.name()));
			show("privacy", privacy.getDialog().getWindow().getDecorView());
			// button_cancel is the agreeing button, as in AppHost.startMain.
			privacy.getDialog().findViewById(R.id.button_cancel).performClick();

			waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.content.name()));
			((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
			// Runs the drawer opening and the layout it queues before the window is drawn.
			shadowOf(Looper.getMainLooper()).idle();
			show("main", activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void show(String name, View root) throws Exception {
		System.out.println("== " + name);
		print(root);
		// The bitmap takes the root's laid-out size; a root with no width or height would make
		// createBitmap throw.
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		final File file = new File("target/start-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + file.getAbsolutePath());
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
		// skipped, and empty texts are not printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

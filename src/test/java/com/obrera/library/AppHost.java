package com.obrera.library;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.api.support.Builder;
import com.obrera.library.model.Menu;
import com.obrera.library.services.Events;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start: the replacement server on this machine, the
 * background service bound as Android binds it, and the main looper run until a value is there.
 */
public final class AppHost {

	public static Server server;
	private static final List<ActivityController<?>> activities = new ArrayList<>();

	/**
	 * Starts the replacement server on a free local port with its data in the folder and points
	 * the app's API at it.
	 */
	public static Server startServer(File data) throws Exception {
		server = new Server(data);
		System.setProperty(Builder.PROPERTY_API, server.start(0) + "/api");
		return server;
	}

	/**
	 * Robolectric does not create bound services: the background executor is created here and its
	 * binder handed to whoever binds it.
	 */
	public static void bindServices() {
		// Android sets up its native JNI class references as a process starts. Robolectric's native
		// graphics does it at the first native buffer copy, and that fails on the background
		// service's socket threads (the JVM aborts), so the first copy is made here.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		// Robolectric reports no free space on a path it was not told about, and the file
		// executor refuses to download without some.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
		final Application application = RuntimeEnvironment.getApplication();
		final BackgroundExecutorService service = Robolectric.buildService(BackgroundExecutorService.class).create().get();
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, BackgroundExecutorService.class), service.onBind(new Intent()));
	}

	/**
	 * Runs the main looper until the value is neither null nor false, for at most a minute.
	 */
	public static <T> T waitFor(Callable<T> value) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			final T result = value.call();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
		}
		throw new AssertionError("timed out");
	}

	public static PrivacyMessage privacy(FragmentActivity activity) throws Exception {
		return waitFor(() -> (PrivacyMessage) activity.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name()));
	}

	public static FragmentControllerProxy content(FragmentActivity activity) {
		return (FragmentControllerProxy) activity.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.content.name());
	}

	/**
	 * Taps the main drawer's entry for the screen or dialog, once the drawer lists it.
	 */
	public static void openFromDrawer(Main main, Class<?> screen) throws Exception {
		final ListView menu = main.findViewById(R.id.menu_main).findViewById(R.id.list);
		final int position = waitFor(() -> {
			for (int i = 0; i < menu.getCount(); i++) {
				final Object item = menu.getItemAtPosition(i);
				if (item instanceof Menu && (((Menu) item).fragment == screen || ((Menu) item).dialog == screen)) return i;
			}
			return null;
		});
		menu.performItemClick(null, position, position);
	}

	/**
	 * The screen the content proxy shows.
	 */
	public static Object screen(FragmentActivity activity) throws Exception {
		final Object proxy = content(activity);
		return proxy == null ? null : field(FragmentControllerProxy.class, proxy, "content");
	}

	/**
	 * The value of the type's field in the object, whatever its access.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T field(Class<?> type, Object object, String name) throws Exception {
		final Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	/**
	 * The first view of the type in the tree, or null.
	 */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			final T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Adds the views of the type in the tree to the list.
	 */
	public static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, found);
		}
		return found;
	}

	/**
	 * Robolectric gives every test a new application but keeps the classes: the activities of the
	 * test before end, the per-process state of the app is cleared as a new process starts it,
	 * and the background service is bound.
	 */
	public static void newProcess() throws Exception {
		for (ActivityController<?> activity : activities) {
			try {
				activity.pause().stop().destroy();
			} catch (IllegalStateException e) {
				// Robolectric has already torn down the windows of an earlier test's activity.
			}
		}
		activities.clear();
		final Field data = LiveData.class.getDeclaredField("mData"), version = LiveData.class.getDeclaredField("mVersion"), empty = LiveData.class.getDeclaredField("NOT_SET");
		// a value posted from another thread as the test before ended lost its message with that
		// test's looper: postValue would wait for the message for good
		final Field pending = LiveData.class.getDeclaredField("mPendingData");
		final Handler posts = field(DefaultTaskExecutor.class, field(ArchTaskExecutor.class, ArchTaskExecutor.getInstance(), "mDelegate"), "mMainHandler");
		data.setAccessible(true);
		pending.setAccessible(true);
		version.setAccessible(true);
		empty.setAccessible(true);
		final List<Object> values = new ArrayList<>(Arrays.asList(ContentRequest.requested, UiState.active));
		for (Field field : Events.class.getFields()) {
			values.add(field.get(null));
		}
		for (Object value : values) {
			if (value instanceof LiveData) {
				data.set(value, empty.get(null));
				if (posts == null || !posts.hasCallbacks(field(LiveData.class, value, "mPostValueRunnable"))) pending.set(value, empty.get(null));
				version.set(value, -1);
			}
		}
		final Field setupComplete = com.obrera.library.application.Application.class.getDeclaredField("setupComplete");
		setupComplete.setAccessible(true);
		setupComplete.set(null, false);
		HelperActivityMainStartup.clear();
		HelperProjectPersistence.clear();
		bindServices();
	}

	/**
	 * Launches Main as the launcher does.
	 */
	public static Main launch() {
		final ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		activities.add(controller);
		return controller.get();
	}

	/**
	 * Launches Main, agrees to the privacy policy and waits for the projects.
	 */
	public static Main startMain() throws Exception {
		newProcess();
		final Main main = launch();
		privacy(main).getDialog().findViewById(R.id.button_cancel).performClick();
		waitFor(() -> content(main) != null && content(main).contentInstanceOf(Projects.class));
		return main;
	}
}

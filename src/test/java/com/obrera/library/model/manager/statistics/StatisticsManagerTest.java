/*
 * Checks how the statistics manager fans calls out to its backends. A fake factory with proxy
 * backends shows that screens, events and user changes reach only backends whose `isEnabled`
 * returns true. A second test swaps the live app's backends, in place, for recording proxies that
 * delegate to them. It then starts the main activity and sends an install referrer broadcast, and
 * checks that the two analytics backends see creation, a screen and the install.
 */
package com.obrera.library.model.manager.statistics;

import static com.obrera.library.AppHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.eltenix.core.logic.SDKClient;
import com.eltenix.push.ElteNixPushManager;
import com.obrera.library.AppHost;
import com.obrera.library.R;
import com.obrera.library.ServerTest;
import com.obrera.library.activity.Main;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest extends ServerTest {

	/**
	 * A dynamic proxy backend. `isEnabled` answers with the given flag and is not recorded; every
	 * other call is logged as its method name plus `Arrays.toString` of its arguments, and returns
	 * null.
	 */
	private static StatisticsBackend backend(List<String> calls, boolean enabled) {
		return (StatisticsBackend) Proxy.newProxyInstance(StatisticsBackend.class.getClassLoader(), new Class<?>[]{StatisticsBackend.class}, (proxy, method, args) -> {
			if (method.getName().equals("isEnabled")) return enabled;
			calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
			return null;
		});
	}

	@Test
	public void screensEventsAndUsersReachOnlyEnabledBackends() throws Exception {
		final List<String> enabled = new ArrayList<>();
		final List<String> disabled = new ArrayList<>();
		// The anonymous factory supplies exactly two backends, one enabled and one disabled. The
		// second constructor argument is a supplier returning null.
		final StatisticsManager manager = new StatisticsManager(new StatisticsBackendFactory() {
			@Override
			protected void addBackends(List<StatisticsBackend> backends) {
				backends.add(backend(enabled, true));
				backends.add(backend(disabled, false));
			}
		}, () -> null);

		final StatisticsEvent event = new StatisticsEvent(new JSONObject("{\"name\":\"landing\",\"parameters\":{}}"));
		manager.trackScreen(StatisticsManagerTest.class);
		manager.trackEvent(event);
		manager.trackUserChange(7L);

		// The screen argument is expected to print as the test class's simple name, and the user
		// id 7L as 7. The calls must arrive in the same order they were made.
		assertEquals(Arrays.asList("trackScreen[StatisticsManagerTest]", "trackEvent[" + event + "]", "trackUserChange[7]"), enabled);
		// An empty list means the disabled backend received no call at all, since its `isEnabled`
		// checks are not recorded.
		assertEquals(0, disabled.size());
	}

	/**
	 * With the placeholder keys, ElteNix (with its push) and AppsFlyer start with Main; the screen
	 * shown and the store's install referrer broadcast, through the receiver the manifest
	 * registers, reach them.
	 */
	@Test
	public void elteNixAndAppsFlyerStartWithMainAndGetScreensAndTheInstallReferrer() throws Exception {
		// Synchronized because the wrapped backends may be invoked from threads other than the
		// test thread.
		final List<String> calls = Collections.synchronizedList(new ArrayList<>());
		// Reads, by field name, the live manager's `backend`, then that object's `backends` array.
		// Writing into this array below changes what the manager itself calls.
		final StatisticsBackend[] backends = field(StatisticsBackends.class, field(StatisticsManager.class, Application.getComponent().getStatisticsManager(), "backend"), "backends");
		for (int i = 0; i < backends.length; i++) {
			final StatisticsBackend backend = backends[i];
			// Each proxy records `SimpleClassName.method` of the wrapped backend and then forwards
			// the call to it, so the real backends still run.
			backends[i] = (StatisticsBackend) Proxy.newProxyInstance(StatisticsBackend.class.getClassLoader(), new Class<?>[]{StatisticsBackend.class}, (proxy, method, args) -> {
				calls.add(backend.getClass().getSimpleName() + "." + method.getName());
				return method.invoke(backend, args);
			});
		}
		// The swap has to happen before Main starts, or the `onCreate` calls would not be
		// recorded.
		final Main main = AppHost.startMain();
		assertEquals(main.getString(R.string.eltenix_app_key), SDKClient.getInstance().getApplicationKey());
		// Reads a static field, so no instance is passed; the push manager must hold the very
		// Intent that started Main.
		assertSame(main.getIntent(), field(ElteNixPushManager.class, null, "intent"));

		final Context context = RuntimeEnvironment.getApplication();
		// Restricting the broadcast to the app's package delivers it to the app's own manifest
		// receiver.
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName()).putExtra("referrer", "utm_source=test"));
		// Runs the pending main-looper work, so the receiver is invoked before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		for (String backend : new String[]{"StatisticsBackendElteNix", "StatisticsBackendAppsflyer"}) {
			// `containsAll` ignores order and any repeats. The full call log is the failure
			// message.
			assertTrue(calls.toString(), calls.containsAll(Arrays.asList(backend + ".onCreate", backend + ".trackScreen", backend + ".onInstall")));
		}
	}
}

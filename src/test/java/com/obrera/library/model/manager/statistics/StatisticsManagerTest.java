package com.obrera.library.model.manager.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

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

		assertEquals(Arrays.asList("trackScreen[StatisticsManagerTest]", "trackEvent[" + event + "]", "trackUserChange[7]"), enabled);
		assertEquals(0, disabled.size());
	}

	/**
	 * The store's install referrer broadcast reaches the receiver the manifest registers, which
	 * hands it to the app's statistics manager and so to the enabled backends.
	 */
	@Test
	public void installReferrerBroadcastReachesEnabledBackends() throws Exception {
		final List<String> enabled = new ArrayList<>();
		final List<String> disabled = new ArrayList<>();
		final Field backends = StatisticsManager.class.getDeclaredField("backend");
		backends.setAccessible(true);
		backends.set(Application.getComponent().getStatisticsManager(), new StatisticsBackendFactory() {
			@Override
			protected void addBackends(List<StatisticsBackend> list) {
				list.add(backend(enabled, true));
				list.add(backend(disabled, false));
			}
		}.factory());

		final Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName()).putExtra("referrer", "utm_source=test"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, enabled.size());
		assertTrue(enabled.get(0), enabled.get(0).startsWith("onInstall[") && enabled.get(0).contains("act=com.android.vending.INSTALL_REFERRER"));
		assertEquals(0, disabled.size());
	}
}

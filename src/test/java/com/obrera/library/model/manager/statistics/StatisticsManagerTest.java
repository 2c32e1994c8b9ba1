package com.obrera.library.model.manager.statistics;

import static org.junit.Assert.assertEquals;

import com.obrera.library.model.manager.statistics.events.StatisticsEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}

package com.obrera.library.widget.rate;

import android.app.Activity;
import android.content.SharedPreferences;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Message;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.services.utility.TextValue;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Asks for a store rating in the message bar once the app has been started LAUNCHES times, if
 * the configuration enables it, at each start until the user rates or chooses "don't ask".
 */
public class HelperRate {

	static final int LAUNCHES = 5;
	private static final String KEY_LAUNCHES = "rateLaunches";
	private static final String KEY_DONT_ASK = "rateDontAsk";

	@Inject
	protected SharedPreferences preferences;
	@Inject
	protected MenuManager menuManager;
	@Inject
	protected ApplicationConfiguration configuration;
	@Inject
	protected StatisticsManager statisticsManager;
	@Inject
	protected MessageManager messageManager;

	@Inject
	public HelperRate() {
	}

	/**
	 * Counts one start of the main screen and queues the prompt when it is due.
	 */
	public void onCreate(Activity activity) {
		if (!configuration.isRateUsEnabled() || preferences.getBoolean(KEY_DONT_ASK, false)) {
			return;
		}
		final int launches = preferences.getInt(KEY_LAUNCHES, 0) + 1;
		preferences.edit().putInt(KEY_LAUNCHES, launches).apply();
		if (launches < LAUNCHES) {
			return;
		}
		messageManager.queue(new Message(Message.Type.Rate, new TextValue(R.string.rate_message),
				new Message.Button(new TextValue(R.string.rate_button), () -> {
					preferences.edit().putBoolean(KEY_DONT_ASK, true).apply();
					SystemUtils.openStore(activity);
					return Unit.INSTANCE;
				}),
				new Message.Button(Message.ButtonDontAsk, () -> {
					preferences.edit().putBoolean(KEY_DONT_ASK, true).apply();
					return Unit.INSTANCE;
				})));
	}
}

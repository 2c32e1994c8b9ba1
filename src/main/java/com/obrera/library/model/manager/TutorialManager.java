/*
 * Keeps one finished flag per tutorial in SharedPreferences, reads a tutorial's pages from its
 * JSON asset, and opens the tutorial activity only while that flag is unset, so setFinished is
 * what stops startIfNotFinished from showing it again.
 */
package com.obrera.library.model.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.obrera.library.activity.tutorial.Tutorial;
import com.obrera.library.application.Application;
import com.obrera.library.model.TutorialPage;
import com.obrera.library.services.utility.Formatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

/**
 * First-time tutorials: each is shown until the user finishes or skips it once. The pages of a
 * tutorial are read from the asset tutorials/NAME.json ({"pages": [{"title", "content", "color"}]}).
 */
public class TutorialManager {
	/**
	 * Joined with the tutorial name to form its own key; for example "intro" gives
	 * "tutorialFinished_intro".
	 */
	private static final String KEY_FINISHED = "tutorialFinished_";

	@Inject
	protected Application application;
	@Inject
	protected Formatter formatter;
	@Inject
	protected SharedPreferences sharedPreferences;

	@Inject
	public TutorialManager() {
	}

	public boolean isFinished(String tutorial) {
		// A tutorial that was never marked reads as unfinished, because the default is false.
		return sharedPreferences.getBoolean(KEY_FINISHED + tutorial, false);
	}

	public void setFinished(@Nullable String tutorial) {
		// A null name writes nothing, instead of setting a key ending in "null".
		if (tutorial != null) {
			// apply() writes to disk in the background, but the in-memory preferences change at
			// once, so isFinished returns true straight after.
			sharedPreferences.edit().putBoolean(KEY_FINISHED + tutorial, true).apply();
		}
	}

	/**
	 * Reads an asset and parses it, so it belongs off the main thread; a missing asset or bad JSON
	 * is thrown to the caller.
	 */
	@WorkerThread
	public TutorialPage[] load(String tutorial) throws Exception {
		final ByteArrayOutputStream text = new ByteArrayOutputStream();
		try (InputStream input = application.getAssets().open("tutorials/" + tutorial + ".json")) {
			final byte[] buffer = new byte[4096];
			for (int read; (read = input.read(buffer)) > 0; ) {
				text.write(buffer, 0, read);
			}
		}
		// The bytes are gathered first and decoded as UTF-8 in one go, so a multi-byte character
		// split across two 4096-byte reads still decodes correctly.
		final JSONArray pages = formatter.json(text.toString(StandardCharsets.UTF_8.name())).getJSONArray("pages");
		final TutorialPage[] result = new TutorialPage[pages.length()];
		for (int i = 0; i < result.length; i++) {
			final JSONObject page = pages.getJSONObject(i);
			result[i] = new TutorialPage(page.getString("title"), page.getString("content"), 0, formatter.color(page.getString("color"), 1));
		}
		return result;
	}

	/**
	 * Opens the tutorial screen over activity unless this tutorial was finished before.
	 */
	public void startIfNotFinished(String tutorial, Activity activity) {
		if (!isFinished(tutorial)) {
			activity.startActivity(new Intent(activity, Tutorial.class).putExtra(Tutorial.EXTRA_TUTORIAL, tutorial));
		}
	}
}

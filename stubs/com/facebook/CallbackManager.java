// Stand-in for the Facebook SDK's CallbackManager: hands activity results to the SDK part that asked for them.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManager {

	private final Map<Integer, Callback> callbacks = new HashMap<>();

	private CallbackManager() {
	}

	public void registerCallback(int requestCode, Callback callback) {
		callbacks.put(requestCode, callback);
	}

	/**
	 * Returns false when no SDK part asked for this request code.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		final Callback callback = callbacks.get(requestCode);
		return callback != null && callback.onActivityResult(resultCode, data);
	}

	public interface Callback {

		boolean onActivityResult(int resultCode, Intent data);
	}

	public static final class Factory {

		private Factory() {
		}

		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}

// Stand-in for the Google VR SDK's ControllerManager: no Daydream controller is paired, so no events arrive.
package com.google.vr.sdk.controller;

import android.content.Context;

public class ControllerManager {

	private final Controller controller = new Controller();

	public ControllerManager(Context context, EventListener listener) {
	}

	public Controller getController() {
		return controller;
	}

	public void start() {
	}

	public void stop() {
	}

	public interface EventListener {

		void onApiStatusChanged(int status);

		void onRecentered();
	}
}

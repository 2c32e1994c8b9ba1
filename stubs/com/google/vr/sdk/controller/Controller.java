// Stand-in for the Google VR SDK's Daydream Controller state.
package com.google.vr.sdk.controller;

public class Controller {

	public boolean clickButtonState;

	Controller() {
	}

	/**
	 * No controller is paired (see ControllerManager), so the listener is never called.
	 */
	public void setEventListener(EventListener listener) {
	}

	public abstract static class EventListener {

		public void onConnectionStateChanged(int state) {
		}

		public void onUpdate() {
		}
	}
}

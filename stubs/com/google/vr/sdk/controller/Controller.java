// Stand-in for the Google VR SDK's Daydream Controller state.
package com.google.vr.sdk.controller;

public class Controller {

	public boolean clickButtonState;
	private EventListener eventListener;

	Controller() {
	}

	public void setEventListener(EventListener listener) {
		this.eventListener = listener;
	}

	public abstract static class EventListener {

		public void onConnectionStateChanged(int state) {
		}

		public void onUpdate() {
		}
	}
}

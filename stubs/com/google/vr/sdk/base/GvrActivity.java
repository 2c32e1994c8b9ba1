// Stand-in for the Google VR SDK's GvrActivity: an activity that runs its GvrView's lifecycle.
package com.google.vr.sdk.base;

import android.app.Activity;

/**
 * Unlike the SDK's activity, it does not keep the screen on or enter fullscreen or VR mode itself.
 */
public class GvrActivity extends Activity {

	private GvrView cardboardView;

	public void setGvrView(GvrView gvrView) {
		cardboardView = gvrView;
		gvrView.setOnCardboardTriggerListener(this::onCardboardTrigger);
	}

	public void onCardboardTrigger() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cardboardView != null) {
			cardboardView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (cardboardView != null) {
			cardboardView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (cardboardView != null) {
			cardboardView.onBackPressed();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (cardboardView != null) {
			cardboardView.shutdown();
		}
		super.onDestroy();
	}
}

package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * What an activity hands its lifecycle to: the startup helper first, then the helper of its
 * content.
 */
public interface HelperActivityMain {

	void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * True when the helper handled back, so the activity does not.
	 */
	boolean onBackPressed();

	void onConfigurationChanged(Configuration newConfig);

	void onCreate(Activity activity, Bundle savedInstanceState);

	void onDestroy();

	void onNewIntent(Intent intent);

	boolean onOptionsItemSelected(MenuItem item);

	void onPause();

	void onPostCreate(Bundle savedInstanceState);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onResume();

	void onSaveInstanceState(Bundle outState);

	void onStart();

	void onStop();
}

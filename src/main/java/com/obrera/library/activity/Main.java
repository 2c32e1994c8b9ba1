/*
 * Forwards each lifecycle, result and input callback of the launcher activity to injected helpers,
 * after calling through to the framework. The startup helper is resolved with get() at every
 * callback rather than once, so each call reaches whichever helper it currently yields. Injection
 * happens in onCreate after the layout is set, and every later callback relies on the injected
 * fields. A new intent goes to the view-link handler before the startup helper. An activity result
 * reaches the startup helper only when the import helper declines it.
 */
package com.obrera.library.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.activity.helper.HelperHandleActionView;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.activity.helper.HelperProjectImport;
import com.obrera.library.application.Application;

import javax.inject.Inject;

/**
 * The launcher activity. It hands its lifecycle to the startup helper, which passes it on to the
 * main content helper once the app has started. Links and project files it is opened with again
 * go to HelperHandleActionView; a picked project file goes to HelperProjectImport.
 */
public class Main extends AppCompatActivity {

	@Inject protected HelperActivityMainStartup helper;
	@Inject protected HelperHandleActionView helperHandleActionView;
	@Inject protected HelperProjectImport helperProjectImport;
	@Inject protected HelperPayment helperPayment;
	@Inject protected DialogLauncher dialogLauncher;

	/**
	 * The bottom sheet that shows the messages.
	 */
	public BottomSheetBehavior<View> getBottomSheetBehavior() {
		// Looks the sheet up by id on each call, so it needs the layout set in onCreate;
		// BottomSheetBehavior.from throws when the view's layout parameters carry no bottom sheet
		// behavior.
		return BottomSheetBehavior.from(findViewById(R.id.messages));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Must come after setContentView and before the helper is used below; every other callback
		// in this class assumes the fields are already filled.
		Application.getComponent().inject(this);

		helper.get().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		helper.get().onPostCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		helper.get().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog launcher is resumed before the helper and paused before it in onPause, so the
		// two stay paired.
		dialogLauncher.onResume();
		helper.get().onResume();
	}

	@Override
	protected void onPause() {
		// Teardown runs the helpers first and the framework last, the reverse of the set-up
		// callbacks above.
		dialogLauncher.onPause();
		helper.get().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		helper.get().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		helper.get().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one the
		// activity was first started with.
		setIntent(intent);
		helperHandleActionView.handle(this, intent);
		helper.get().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The import helper returns true when it handled the result; only otherwise does the
		// startup helper see it.
		if (!helperProjectImport.onActivityResult(this, requestCode, resultCode, data)) {
			helper.get().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		helper.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		helper.get().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		helper.get().onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// Short-circuits: the framework's handling runs only when the helper did not take the
		// item.
		return helper.get().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs only when the helper returns false.
		if (!helper.get().onBackPressed()) {
			super.onBackPressed();
		}
	}
}

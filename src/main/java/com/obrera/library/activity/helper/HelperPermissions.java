/*
 * Turns one runtime permission request into an Observable that emits a single Boolean and then
 * completes. A subscriber still lacking the permission is parked in waiting under a fresh request
 * code once the user agrees to the explanation dialog; onRequestPermissionsResult later looks that
 * code up, removes it and emits the combined answer. request and onRequestPermissionsResult share
 * waiting and requestCode, both guarded by locking waiting.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.PermissionExplanation;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks for runtime permissions: first explains why (PermissionExplanation), then asks the system.
 * The activity hands the system's answers to onRequestPermissionsResult.
 */
@Singleton
public class HelperPermissions {

	@Inject
	protected DialogLauncher dialogLauncher;

	/**
	 * Subscribers waiting for the system's answer, keyed by the code passed to
	 * ActivityCompat.requestPermissions.
	 */
	private final SparseArray<Subscriber<? super Boolean>> waiting = new SparseArray<>();
	/**
	 * Pre-incremented before use, so the first code handed out is 101, then 102, and so on.
	 */
	private int requestCode = 100;

	@Inject
	public HelperPermissions() {
	}

	/**
	 * Each call gives the subscriber exactly one value followed by completion.
	 */
	private static void emit(Subscriber<? super Boolean> subscriber, boolean granted) {
		subscriber.onNext(granted);
		subscriber.onCompleted();
	}

	/**
	 * Emits whether the permission is granted; the explanation string gets the app's name.
	 */
	public Observable<Boolean> request(Activity activity, String permission, @StringRes int explanation) {
		return Observable.create(subscriber -> {
			// The check runs at subscription time, not when request is called, so each subscriber
			// checks the current grant state.
			if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
				emit(subscriber, true);
				return;
			}
			final Bundle arguments = new Bundle();
			arguments.putInt("explanation", explanation);
			arguments.putBoolean("required", false);
			dialogLauncher.create(PermissionExplanation.class).setArguments(arguments).setListener(agreed -> {
				// A null answer counts the same as a refusal, so the subscriber still gets false.
				if (agreed == null || !agreed) {
					emit(subscriber, false);
					return;
				}
				final int code;
				// The subscriber is stored before requestPermissions is called, so the system's
				// answer always finds it.
				synchronized (waiting) {
					code = ++requestCode;
					waiting.put(code, subscriber);
				}
				ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
			}).launch();
		});
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		final Subscriber<? super Boolean> subscriber;
		synchronized (waiting) {
			// Getting and removing under one lock makes each code answer once; a repeated or
			// unknown code finds null and is ignored.
			subscriber = waiting.get(requestCode);
			waiting.remove(requestCode);
		}
		if (subscriber == null) {
			return;
		}
		// Granted only if at least one result came back and every one is PERMISSION_GRANTED:
		// {GRANTED} gives true, {GRANTED, DENIED} false, an empty array false.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		emit(subscriber, granted);
	}
}

/*
 * Shows a string resource as a long toast over the given context; callers pass only the resource
 * id.
 */
package com.obrera.library.activity.helper;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Short messages shown over any screen.
 */
public class HelperMessage {

	public static void show(Context context, @StringRes int message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}

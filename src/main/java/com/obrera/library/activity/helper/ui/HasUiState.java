package com.obrera.library.activity.helper.ui;

import android.content.Context;

/**
 * A screen that sets how the main activity's toolbar and drawer look while it is shown.
 */
public interface HasUiState {
	UiState getUiState(Context context);
}

package com.obrera.library.widget.preloader;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;

/**
 * A small preloader over a part of a screen (e.g. a snapshot image): a scrim over the whole view
 * and, centred on it, a box with a progress bar and a message. Built in code or from a layout; hidden until shown.
 */
public class PreloaderBoxView extends FrameLayout {

	/**
	 * Writes the percentage; set by PreloaderBoxView_MembersInjector, so it must stay non-private.
	 */
	@Inject Formatter formatter;

	private final LinearLayout box;
	private final PreloaderBarView viewProgressBar;
	private final TextView viewText;

	public PreloaderBoxView(Context context) {
		this(context, null);
	}

	public PreloaderBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Application.getComponent().inject(this);

		final int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);

		viewProgressBar = new PreloaderBarView(context);
		viewText = new TextView(context);
		viewText.setTextColor(Color.WHITE);
		viewText.setGravity(Gravity.CENTER);

		box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		box.setPadding(padding, padding, padding, padding);
		box.addView(viewProgressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		box.addView(viewText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(box, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		setMainBackgroundColor(null);
		setVisibility(GONE);
	}

	/**
	 * The message alone, or with a turning bar when showBar.
	 */
	void showProgress(String text, boolean showBar) {
		viewProgressBar.setVisibility(showBar ? VISIBLE : GONE);
		viewText.setText(text);
		setVisibility(VISIBLE);
	}

	/**
	 * The message with the progress in percent after it when showPercent, e.g. "Uploading 40%".
	 */
	void showProgress(String text, Integer progress, boolean showPercent, boolean showBar) {
		showProgress(showPercent ? text + " " + formatter.number(progress) + "%" : text, showBar);
	}

	void hideProgress() {
		setVisibility(GONE);
	}

	/**
	 * The box colour; null gives the toolbar background colour.
	 */
	void setMainBackgroundColor(Integer color) {
		box.setBackgroundColor(color == null ? ContextCompat.getColor(getContext(), R.color.ui_toolbar_background) : color);
	}

	/**
	 * The colour over the rest of the view; null leaves it clear.
	 */
	void setScrimColor(Integer color) {
		setBackgroundColor(color == null ? Color.TRANSPARENT : color);
	}
}

// Stand-in for the Google consent SDK's ConsentForm: a plain dialog in which the user picks the kind of ads.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class ConsentForm {

	private final Context context;
	private final ConsentFormListener listener;
	private final List<ConsentStatus> options;

	private ConsentForm(Builder builder) {
		this.context = builder.context;
		this.listener = builder.listener;
		this.options = builder.options;
	}

	/**
	 * The form is local, so it is ready at once.
	 */
	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onConsentFormLoaded();
			}
		});
	}

	/**
	 * The chosen option is stored; closing the dialog without a choice keeps the stored status.
	 */
	public void show() {
		final ConsentInformation information = ConsentInformation.getInstance(context);
		final String[] labels = new String[options.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = options.get(i) == ConsentStatus.PERSONALIZED ? "Personalized ads" : "Non-personalized ads";
		}
		new AlertDialog.Builder(context)
				.setItems(labels, (dialog, which) -> information.setConsentStatus(options.get(which)))
				.setOnDismissListener(dialog -> {
					if (listener != null) {
						listener.onConsentFormClosed(information.getConsentStatus(), false);
					}
				})
				.show();
	}

	public static final class Builder {

		private final Context context;
		private final List<ConsentStatus> options = new ArrayList<>();
		private ConsentFormListener listener;

		public Builder(Context context, URL privacyPolicyUrl) {
			this.context = context;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			options.add(ConsentStatus.PERSONALIZED);
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			options.add(ConsentStatus.NON_PERSONALIZED);
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}

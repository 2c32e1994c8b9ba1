/*
 * Shows why the licence check refused the app and lets the user run the check again. The button
 * calls HelperLicensing.check with the hosting activity. The refusal LiveData, observed once the
 * activity exists, either puts the refusal message in the description or, when it becomes null,
 * opens the projects.
 */
package com.obrera.library.activity.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.helper.HelperLicensing;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.MenuManager;

import javax.inject.Inject;

/**
 * Says why the licence check refused the app and lets the user check again. Once licensed it opens
 * the projects.
 */
public class LicenseCheck extends FragmentController implements HasUiState {

	@Inject
	protected HelperLicensing helperLicensing;
	@Inject
	protected MenuManager menuManager;

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}

	@Override
	public UiState getUiState(Context context) {
		return new UiState(context, UiState.DrawerState.CloseLocked);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_license_check, container, false);
		// The cast requires the fragment to be hosted by an AppCompatActivity.
		view.findViewById(R.id.button_submit).setOnClickListener(v -> helperLicensing.check((AppCompatActivity) getActivity()));
		return view;
	}

	@Override
	protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Observed with this fragment as lifecycle owner, so updates stop when it is destroyed; a
		// null refusal means the check passed.
		helperLicensing.getRefusal().observe(this, error -> {
			if (error == null) {
				new ContentRequestBuilder(Projects.class, null).request();
			} else {
				((TextView) getView().findViewById(R.id.description)).setText(error.getMessageRaw(getActivity()));
			}
		});
	}
}

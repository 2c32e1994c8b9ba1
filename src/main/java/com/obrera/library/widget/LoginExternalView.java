/*
 * Builds a vertical column of full-width buttons, one for each Events.AuthExternal.Service value
 * in declaration order. Each button shows the service's title, with its icon at the start side. A
 * tap hands a Login-type AuthExternal event for that service to Events.authExternal, and whatever
 * reads that value does the sign-in.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.services.Events;

import javax.inject.Inject;

/**
 * One button per sign-in service; a tap asks HelperAuth to sign in with it.
 */
public class LoginExternalView extends LinearLayout {

	@Inject
	StatisticsManager statisticsManager;

	public LoginExternalView(Context context) {
		this(context, null);
	}

	public LoginExternalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fills the @Inject fields from the application component, so that component has to exist
		// before this view is built.
		Application.getComponent().inject(this);
		setOrientation(VERTICAL);

		for (Events.AuthExternal.Service service : Events.AuthExternal.Service.values()) {
			final Button button = new Button(context);
			button.setText(service.getTitle());
			button.setCompoundDrawablesRelativeWithIntrinsicBounds(service.getIcon(), 0, 0, 0);
			// The lambda captures the loop's service, so each button sends its own service.
			button.setOnClickListener(view -> Events.authExternal.setValue(new Events.AuthExternal(Events.AuthExternal.Type.Login, service)));
			addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}

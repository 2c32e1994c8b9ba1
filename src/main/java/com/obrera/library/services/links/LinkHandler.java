package com.obrera.library.services.links;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obrera.library.activity.fragment.user.Login;
import com.obrera.library.activity.fragment.user.SignUp;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.MenuManager;

import javax.inject.Inject;

/**
 * Opens the links of in-app messages: p5d://login and p5d://signup open their screen on top of
 * the active one; other links go to the app that handles them, usually the browser.
 */
public class LinkHandler {

	private final MenuManager menuManager;

	@Inject
	public LinkHandler(MenuManager menuManager) {
		this.menuManager = menuManager;
	}

	public void onClick(String url) {
		if ("p5d://login".equalsIgnoreCase(url)) {
			new ContentRequestBuilder(Login.class, null).setPreviousActive(menuManager).request();
		} else if ("p5d://signup".equalsIgnoreCase(url)) {
			new ContentRequestBuilder(SignUp.class, null).setPreviousActive(menuManager).request();
		} else if (!url.startsWith("p5d://")) {
			try {
				Application.getComponent().getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (ActivityNotFoundException ignored) {
			}
		}
	}
}

package com.obrera.library.activity.helper.event.content;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.obrera.library.activity.fragment.FragmentController;

/**
 * A request to show a screen in the main activity: the screen's class, its arguments and the
 * request to go back to. Requests are posted to requested, from any thread; the main activity
 * shows them and sets the value back to null.
 */
public class ContentRequest {

	public static final MutableLiveData<ContentRequest> requested = new MutableLiveData<>();

	private final Class<? extends FragmentController> fragmentClass;
	private final Bundle arguments;
	private final ContentRequest previous;

	ContentRequest(Class<? extends FragmentController> fragmentClass, @Nullable Bundle arguments, @Nullable ContentRequest previous) {
		this.fragmentClass = fragmentClass;
		this.arguments = arguments;
		this.previous = previous;
	}

	public Class<? extends FragmentController> getFragmentClass() {
		return fragmentClass;
	}

	@Nullable
	public Bundle getArguments() {
		return arguments;
	}

	@Nullable
	public ContentRequest getPrevious() {
		return previous;
	}
}

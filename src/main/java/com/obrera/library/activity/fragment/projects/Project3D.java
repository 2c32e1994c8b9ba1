/*
 * Builds the 3D screen in code: two VirtualJoystickView sticks and a mode switch button. The
 * sticks go to the injected Editor3DController together with the arguments and the saved editor
 * state. The controller's HelperEditor does the project work: the options menu, saving on pause,
 * the editor state under Editor.KEY, and stopping. Resume and pause are also passed to the
 * controller itself, and its onDestroy runs when the view goes. As HelperEditor.Listener it leaves
 * the screen on a failed load and forwards mode and snapshot requests with the project's
 * arguments.
 */
package com.obrera.library.activity.fragment.projects;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.R;
import com.obrera.library.activity.MainCardboard;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.snapshots.SnapshotRender;
import com.obrera.library.activity.fragment.snapshots.SnapshotSetup;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.widget.VirtualJoystickView;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editor3d.Editor3DController;
import com.obrera.library.widget.editor.helper.HelperEditor;

import javax.inject.Inject;

import rx.Observable;

/**
 * The 3D view of a project, with the navigation mode button and the on-screen sticks (left walks,
 * right turns; shown by the view option). The arguments name the project as for Project2D.
 */
public class Project3D extends FragmentController implements HelperEditor.Listener {

	/**
	 * Set up with this screen's views in onCreateView; every lifecycle method below goes through
	 * it or through its helper.
	 */
	@Inject Editor3DController controller;

	@Override
	protected void initialize(@NonNull ApplicationComponent application) {
		application.inject(this);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		final FrameLayout view = new FrameLayout(activity);
		// As in Project2D, only the editor's sub-bundle is restored, and it is null on a first
		// start.
		final Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(Editor.KEY);
		// Index 0 is placed at the bottom start and index 1 at the middle of the end edge, and the
		// controller receives them in that order.
		final VirtualJoystickView[] joysticks = {new VirtualJoystickView(activity), new VirtualJoystickView(activity)};
		// Both sticks are square, with their side taken in pixels from the virtual_joystick_size
		// dimension.
		final int size = activity.getResources().getDimensionPixelSize(R.dimen.virtual_joystick_size);
		view.addView(joysticks[0], new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.BOTTOM));
		view.addView(joysticks[1], new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
		// Unlike the 2D screen, no editor view is created here: the controller gets the bare
		// container and the sticks.
		controller.setup(activity, this, view, joysticks, getArguments(), state, this);

		final FloatingActionButton modeSwitch = new FloatingActionButton(activity);
		// Added after the sticks, so it is drawn on top in the bottom-end corner; the helper, not
		// this class, sets it up.
		view.addView(modeSwitch, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
		controller.getHelper().setupModeSwitch(modeSwitch);

		setHasOptionsMenu();
		return view;
	}

	@Override
	protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater inflater) {
		return controller.getHelper().createMenu(menu, inflater);
	}

	@Override
	protected void onResume() {
		// Only the controller is told about resume; the helper gets no call here.
		controller.onResume();
	}

	@Override
	protected void onPause() {
		// The project is saved through the helper first, and only then is the controller paused.
		controller.getHelper().saveProject(false);
		controller.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// onCreateView reads this bundle back from Editor.KEY when the fragment is recreated.
		outState.putBundle(Editor.KEY, controller.getHelper().getEditorState());
	}

	@Override
	public Observable<Void> onStopping() {
		// The helper is told first, and then the superclass supplies the Observable the caller
		// waits on.
		controller.getHelper().onStopping();
		return super.onStopping();
	}

	@Override
	protected void onDestroyView() {
		// The controller's onDestroy is the only teardown here; there is no dispose subscription
		// as in the 2D screen.
		controller.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onProjectLoadFailed() {
		final FragmentActivity activity = getActivity();
		// getActivity returns null once the fragment is detached, so going back happens only while
		// it is attached.
		if (activity != null) {
			activity.onBackPressed();
		}
	}

	/**
	 * The plan editor or VR opens the same project, through the arguments this screen was given and
	 * the id a new project got on save, with the view options as they are now.
	 */
	@Override
	public void onModeChangeRequested(boolean cardboard) {
		final Bundle arguments = controller.getHelper().getProjectArguments();
		// The current view options travel with the arguments, so the plan editor or VR shows the
		// project the same way.
		arguments.putBundle(HelperEditor.KEY_VIEW_OPTIONS, controller.getHelper().getViewOptions().toBundle());
		if (cardboard) {
			final FragmentActivity activity = getActivity();
			if (activity != null) {
				// VR is its own activity, so the arguments go in as Intent extras.
				activity.startActivity(new Intent(activity, MainCardboard.class).putExtras(arguments));
			}
		} else {
			// The plan editor opens with no previous screen set.
			new ContentRequestBuilder(Project2D.class, arguments).request();
		}
	}

	@Override
	public void onSnapshotRequested() {
		// As in Project2D: the id of a project saved only now, and the camera of the view shown.
		final HelperEditor helper = controller.getHelper();
		final Bundle arguments = helper.getProjectArguments();
		// getEditor can be null; the snapshot setup then gets no camera.
		if (helper.getEditor() != null) {
			arguments.putBundle(SnapshotRender.KEY_CAMERA, helper.getEditor().getRenderCamera().toBundle());
		}
		new ContentRequestBuilder(SnapshotSetup.class, arguments).request();
	}
}

/*
 * Builds the 2D plan screen in code: a full-size Editor2D, with a catalog layer and two floating
 * buttons stacked over it. All of these go to the injected HelperEditor, together with the
 * arguments, the saved editor state and this fragment as listener. The helper also builds the
 * options menu. The fragment's lifecycle calls are forwarded to the helper: pausing saves the
 * project, saving instance state stores the editor state under Editor.KEY, and destroying the view
 * disposes the helper. As HelperEditor.Listener it leaves the screen when a load fails, and passes
 * the project's arguments on when the user asks for another mode or a snapshot.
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
import com.obrera.library.activity.MainCardboard;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editor2d.Editor2D;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import javax.inject.Inject;

import rx.Observable;

/**
 * The 2D plan editor screen: the plan view with the catalog over it. The arguments name the
 * project (see ProjectLoadId and Editor.ARGUMENT_PROJECT_*).
 */
public class Project2D extends FragmentController implements HelperEditor.Listener {

	/**
	 * Set up with the views and arguments in onCreateView, then used for the menu, saving, editor
	 * state and disposal.
	 */
	@Inject HelperEditor helper;
	/**
	 * Takes catalog items dropped anywhere on the screen's layout.
	 */
	@Inject HelperEditorDragItem helperEditorDragItem;
	@Inject BuiltInDataManager builtInDataManager;

	/**
	 * Created in each onCreateView and set back to null in onDestroyView, so the field holds no
	 * view once the fragment's view is gone.
	 */
	private Editor2D editor = null;

	@Override
	protected void initialize(@NonNull ApplicationComponent application) {
		// Fills the @Inject fields that onCreateView and the lifecycle methods below depend on.
		application.inject(this);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		final FrameLayout view = new FrameLayout(activity);
		editor = new Editor2D(activity);
		view.addView(editor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Only the editor's sub-bundle under Editor.KEY is restored; on a first start there is no
		// saved state, so null is passed on.
		final Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(Editor.KEY);
		// This fragment is passed twice, in second place and as the last argument; the last one is
		// its role as HelperEditor.Listener.
		helper.setup(activity, this, view, editor, getArguments(), state, this);

		final FrameLayout catalog = new FrameLayout(activity);
		final FloatingActionButton fabOpen = new FloatingActionButton(activity);
		final FloatingActionButton fabCatalog = new FloatingActionButton(activity);
		// Children of a FrameLayout are drawn in the order they are added, so the catalog covers
		// the editor, and fabOpen, added last, lies over fabCatalog in the same bottom-end corner.
		view.addView(catalog, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
		view.addView(fabCatalog, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
		view.addView(fabOpen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
		helper.setupCatalog(catalog, fabOpen, fabCatalog, false);
		// The whole layout is made the drop target, not just the editor, and the helper is given
		// to it.
		helperEditorDragItem.setDropTarget(view, helper);

		// Turns on the options menu, which createMenuBuilder fills from the helper.
		setHasOptionsMenu();
		return view;
	}

	@Override
	protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater inflater) {
		return helper.createMenu(menu, inflater);
	}

	@Override
	protected void onPause() {
		// Saving on every pause means the current plan is stored when the user leaves the screen,
		// switches mode or sends the app to the background.
		helper.saveProject(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// onCreateView reads this bundle back from Editor.KEY when the fragment is recreated.
		outState.putBundle(Editor.KEY, helper.getEditorState());
	}

	@Override
	public Observable<Void> onStopping() {
		// The helper is told first, and then the superclass supplies the Observable the caller
		// waits on.
		helper.onStopping();
		return super.onStopping();
	}

	@Override
	protected void onDestroyView() {
		// Subscribing starts the disposal; this screen does not wait for it to finish before
		// clearing the editor.
		helper.dispose().subscribe(new RxSubscriberSafe<>());
		editor = null;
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
	 * The 3D screen or VR opens the same project, through the arguments this screen was given and
	 * the id a new project got on save, with the view options as they are now.
	 */
	@Override
	public void onModeChangeRequested(boolean cardboard) {
		final Bundle arguments = helper.getProjectArguments();
		// The current view options travel with the arguments, so the next screen shows the plan
		// the same way.
		arguments.putBundle(HelperEditor.KEY_VIEW_OPTIONS, helper.getViewOptions().toBundle());
		if (cardboard) {
			final FragmentActivity activity = getActivity();
			if (activity != null) {
				// VR runs as its own activity, so the arguments go in as Intent extras and not
				// through a content request.
				activity.startActivity(new Intent(activity, MainCardboard.class).putExtras(arguments));
			}
		} else {
			// No previous screen is set here, unlike in Projects.createProject.
			new ContentRequestBuilder(Project3D.class, arguments).request();
		}
	}

	@Override
	public void onSnapshotRequested() {
		// A new project has its id only once saved, so it is added to the editor's arguments, with
		// the camera of the view shown.
		final Bundle arguments = helper.getProjectArguments();
		// getEditor can be null; the snapshot setup then gets no camera.
		if (helper.getEditor() != null) {
			arguments.putBundle(com.obrera.library.activity.fragment.snapshots.SnapshotRender.KEY_CAMERA, helper.getEditor().getRenderCamera().toBundle());
		}
		new ContentRequestBuilder(com.obrera.library.activity.fragment.snapshots.SnapshotSetup.class, arguments).request();
	}
}

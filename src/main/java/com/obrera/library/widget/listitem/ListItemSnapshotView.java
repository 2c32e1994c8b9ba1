/*
 * Shows one snapshot as a grid item with its title, creation date, a cloud or cloud-off icon and a
 * status overlay, and turns taps and menu choices into actions. The constructor sizes the image
 * area and places the menu button from snapshot dimensions. setItem stores the model, which every
 * other method reads: the image is loaded through the view model, a whole-item tap opens the
 * pager, and the menu shares, moves, removes from folder or deletes after confirmation, logging
 * statistics events. setFolder adds an optional folder that is passed on to the pager.
 */
package com.obrera.library.widget.listitem;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FolderSelection;
import com.obrera.library.activity.fragment.dialog.message.ConfirmDeleteMessage;
import com.obrera.library.activity.fragment.snapshots.SnapshotList;
import com.obrera.library.activity.fragment.snapshots.SnapshotListViewModel;
import com.obrera.library.activity.fragment.snapshots.SnapshotPager;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Snapshot;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventSnapshots;
import com.obrera.library.services.Share;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.GridRecyclerView;
import com.obrera.library.widget.PopupMenuTinted;
import com.obrera.library.widget.preloader.PreloaderBoxView;
import com.obrera.library.widget.preloader.PreloaderContainer;
import com.obrera.library.widget.preloader.PreloaderViewAdapter;

public class ListItemSnapshotView extends ListItemMainView<SnapshotItem> {

	private final DialogLauncher dialogLauncher;
	private final SnapshotListViewModel snapshotListViewModel;
	private final Activity activity;

	/**
	 * Null until setItem runs; isMenuUsable and onClickWhole treat null as an unbound view.
	 */
	private SnapshotItem model = null;
	/**
	 * Optional folder context from setFolder; it is added to the pager bundle only when not null.
	 */
	private Folder modelFolder = null;
	/**
	 * Created on the first in-progress or error status and reused for later items bound to this
	 * view.
	 */
	private PreloaderContainer preloader = null;

	public ListItemSnapshotView(Activity activity, BitmapTargetManager bitmapTargetManager, Formatter formatter, DialogLauncher dialogLauncher, boolean selectable, SnapshotListViewModel snapshotListViewModel) {
		super(activity, bitmapTargetManager, formatter, selectable);

		this.activity = activity;
		this.dialogLauncher = dialogLauncher;

		// The image, its parent and the menu button must all have FrameLayout params, otherwise
		// these casts throw ClassCastException.
		final View image = findViewById(R.id.image);

		final FrameLayout.LayoutParams imageViewLayoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();

		imageViewLayoutParams.height = (int) getResources().getDimension(R.dimen.snapshot_view_image_height);
		image.setLayoutParams(imageViewLayoutParams);

		final View imageParent = (View) image.getParent();

		final FrameLayout.LayoutParams imageParentLayoutParams = (FrameLayout.LayoutParams) imageParent.getLayoutParams();

		imageParentLayoutParams.height = (int) getResources().getDimension(R.dimen.snapshot_view_height);
		imageParent.setLayoutParams(imageParentLayoutParams);

		final View buttonMenuIcon = findViewById(R.id.button_menu);
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) buttonMenuIcon.getLayoutParams();

		// Using the image height as the top margin places the menu button directly below the
		// image.
		params.topMargin = (int) getResources().getDimension(R.dimen.snapshot_view_image_height);

		buttonMenuIcon.setLayoutParams(params);

		this.snapshotListViewModel = snapshotListViewModel;
	}

	@Override
	protected PopupMenuTinted createMenu(boolean canRemoveFromFolder, PopupMenu.OnMenuItemClickListener listener, boolean canMoveToFolder) {

		// Anchored at icon_menu; share and remove always show, while move and remove-from-folder
		// follow the caller's flags.
		final PopupMenuTinted menu = new PopupMenuTinted(getContext(), findViewById(R.id.icon_menu), R.menu.snapshot, R.color.popupmenu_icon, listener);

		menu.setIcon(getContext(),R.id.action_share, R.drawable.icon_share);
		menu.setIcon(getContext(),R.id.action_move, R.drawable.icon_moveto).setVisible(canMoveToFolder);
		menu.setIcon(getContext(),R.id.action_remove, R.drawable.icon_trash);
		menu.setIcon(getContext(),R.id.action_remove_from_folder, R.drawable.icon_trash).setVisible(canRemoveFromFolder);

		return menu;
	}

	@Override
	protected boolean isMenuUsable() {
		return model != null;
	}

	@Override
	protected BitmapLoader.LoadInfo loadImageStart(BitmapTarget bitmapTarget, int size) {
		return snapshotListViewModel.getSnapshotImage(getContext(), model, size, bitmapTarget);
	}

	@Override
	protected void onClickWhole() {
		if (model == null) return;

		final Bundle bundle = new Bundle();

		// The pager needs both the id and the concrete class name, for example SnapshotLocal, to
		// find the snapshot.
		bundle.putLong("id", this.model.getId());
		bundle.putString("className", model.getClass().getName());

		if (modelFolder != null) {
			bundle.putBundle("folder", this.modelFolder.toBundle());
		}

		StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.open, null);

		// The previous request rebuilds SnapshotList with the grid's scroll position, so returning
		// from the pager restores it; the parent must be a GridRecyclerView or the cast throws.
		new ContentRequestBuilder(SnapshotPager.class, bundle)
				.setPrevious(new ContentRequestBuilder(SnapshotList.class, ((GridRecyclerView) getParent()).getContentBundleWithScrollPosition()))
				.request();
	}

	@Override
	protected boolean onMenuItemClicked(int id) {
		// Only the move branch fills this bundle.
		final Bundle bundle = new Bundle();

		if (id == R.id.action_share) {

			StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.share, null);
			new Share(getContext(), model).share(activity);
		} else if (id == R.id.action_remove_from_folder) {
			StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.remove_from_folder, null);

			// The success event is logged right after move returns, with nothing checked in
			// between.
			snapshotListViewModel.move(model);

			StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.remove_from_folder, StatisticsEvent.Factory.FormState.success);
			return true;
		} else if (id == R.id.action_move) {

			StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.to_folder, null);

			// These arguments tell the FolderSelection dialog which snapshot to move.
			bundle.putLong("id", model.getId());
			bundle.putString("class", model.getClass().getName());
			bundle.putInt("folder_type", 2);

			dialogLauncher.create(FolderSelection.class).setArguments(bundle).launch();
			return true;
		} else if (id == R.id.action_remove) {
			StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.archive, null);

			// True is returned at once, before the user answers; deletion and its success event
			// happen only when the dialog result is non-null true, so a null or false result does
			// nothing.
			ConfirmDeleteMessage.show(dialogLauncher, getContext().getString(R.string.snapshot_lc), result -> {
				if (result == null || !result) return;

				snapshotListViewModel.delete(getContext(), model);

				StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.archive, StatisticsEvent.Factory.FormState.success);
			});
			return true;
		}

		return false;
	}

	/**
	 * With inProgress false, an existing overlay is hidden and none is created. Otherwise the
	 * overlay is built once, added to the image's parent at full width and image height, and its
	 * taps go to onClickWhole so the overlay does not block opening the snapshot.
	 */
	private void setInProgress(boolean inProgress, boolean failed) {

		if (!inProgress) {
			if (preloader != null) preloader.get().hide();

			return;
		}

		if (preloader == null) {
			final View preloaderView = new PreloaderBoxView(getContext());

			preloader = new PreloaderContainer();

			preloader.set(preloaderView).setScrimColor(PreloaderViewAdapter.COLOR_TRANSPARENT);

			final ViewGroup parent = (ViewGroup) findViewById(R.id.image).getParent();
			final int imageSize = (int) getResources().getDimension(R.dimen.snapshot_view_image_height);

			parent.addView(preloaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageSize));

			preloaderView.setOnClickListener(v -> onClickWhole());
		}

		// The failed flag chooses between an error message and the plain rendering text.
		if (failed) preloader.get().showMessage(ErrorMessageException.getError(getContext(), getResources().getString(R.string.error_snapshot_failed)));
		else preloader.get().show(getResources().getString(R.string.rendering), false);
	}

	/**
	 * Returns this so it can be chained after construction; passing null removes the folder from
	 * later pager requests.
	 */
	public ListItemSnapshotView setFolder(Folder modelFolder) {
		this.modelFolder = modelFolder;

		return this;
	}

	@Override
	public void setItem(@NonNull SnapshotItem model, boolean selected) {
		// The model is stored before the overlay is updated, so an overlay tap through
		// onClickWhole opens the item now bound.
		this.model = model;

		// Ready, in-progress and error statuses show the overlay, and any other status hides it. A
		// rebound view therefore does not keep the previous item's overlay.
		final int status = model.getStatus();

		// SnapshotLocal items get the cloud-off icon and every other SnapshotItem gets the cloud
		// icon.
		setItem(model.getTitle(), model.getDateCreated(), true, selected, model instanceof SnapshotLocal ? R.drawable.icon_cloud_off : R.drawable.icon_cloud, null);

		// an error status shows the preloader with an error message instead of the rendering text
		setInProgress(status == Snapshot.STATUS_IN_PROGRESS || status == Snapshot.STATUS_READY || status == Snapshot.STATUS_ERROR, status == Snapshot.STATUS_ERROR);
	}
}

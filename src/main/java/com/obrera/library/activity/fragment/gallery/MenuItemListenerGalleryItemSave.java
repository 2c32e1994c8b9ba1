/*
 * Fetches the full-size image of the record GalleryPager last set and stores it as a local
 * snapshot, reporting success or failure through the message manager.
 */
package com.obrera.library.activity.fragment.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MenuItem;

import com.obrera.library.R;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.renderrealistic.RenderVariant;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxUtils;

import javax.inject.Inject;

/**
 * Saves the full image of the shown gallery record among the user's snapshots on the device.
 */
class MenuItemListenerGalleryItemSave implements com.obrera.library.services.menu.MenuItemListener {

	private final ImageManager imageManager;
	private final SnapshotManager snapshotManager;
	private final MessageManager messageManager;
	private GalleryRecord record;

	@Inject
	MenuItemListenerGalleryItemSave(ImageManager imageManager, SnapshotManager snapshotManager, MessageManager messageManager) {
		this.imageManager = imageManager;
		this.snapshotManager = snapshotManager;
		this.messageManager = messageManager;
	}

	void setRecord(GalleryRecord record) {
		this.record = record;
	}

	@Override
	public void onMenuItemClick(Activity activity, MenuItem item) {
		// Clicks before a record is shown are ignored.
		if (record == null) {
			return;
		}
		// The image URI is taken now, on the main thread, so a later change of the listener's
		// record doesn't affect this save.
		final String uri = record.getImageUri(record.getImageSize(null));
		// The callable blocks on the target until the image manager finishes, so it runs on the
		// thread pool; onLoadSuccess stays empty because the bitmap is read back after waiting.
		// saveLocal gets the application context, which outlives the activity while the save runs.
		RxUtils.fromCallable(() -> {
			final BitmapTarget target = new BitmapTarget() {
				@Override
				protected void onLoadSuccess(Bitmap bitmap) {
				}
			};
			imageManager.load(0, uri, 0, 0, target, -3L, null);
			target.waitForLoaded();
			// A missing bitmap becomes an exception carrying the target's error, which ends in
			// messageManager::queue instead of a save.
			if (target.getBitmap() == null) {
				throw new Exception("Cannot load " + uri, target.getError());
			}
			return target.getBitmap();
		}).subscribeOn(RxSchedulers.threadPool)
				.flatMap(bitmap -> snapshotManager.saveLocal(activity.getApplicationContext(), bitmap, RenderVariant.NO_RENDER))
				.observeOn(RxSchedulers.mainThread)
				.subscribe(snapshot -> messageManager.queue(R.string.gallery_image_saved), messageManager::queue);
	}
}

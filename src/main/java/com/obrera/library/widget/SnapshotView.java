/*
 * Displays a snapshot as two layered images, a center-cropped background and a fit-centered
 * preview, under a preloader that reflects the snapshot's status. setSnapshot needs a measured
 * size, so until the view has one it reposts itself to the message queue. Once measured, it loads
 * the background first and starts the preview load only from the background target's callback.
 * recycle releases both image views.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrera.library.R;
import com.obrera.library.model.Snapshot;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcessBackgroundImage;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.widget.preloader.PreloaderContainer;

public class SnapshotView extends FrameLayout implements Recyclable {
	private final PreviewImageView imageView;
	private final BackgroundImageView imageBackgroundView;
	private final PreloaderContainer preloader = new PreloaderContainer();

	public SnapshotView(Context context) {
		super(context);
		inflate(getContext(), R.layout.view_snapshot_image, this);
		imageView = findViewById(R.id.image);
        imageBackgroundView = findViewById(R.id.image_background);
        imageBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The scrim is white at alpha 50 out of 255, so the content beneath stays partly visible.
		preloader.set(findViewById(R.id.preloader_image)).setScrimColor(Color.argb(50, 255, 255, 255));
	}
	public SnapshotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.view_snapshot_image, this);
		imageView = findViewById(R.id.image);
        imageBackgroundView = findViewById(R.id.image_background);
        imageBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		preloader.set(findViewById(R.id.preloader_image)).setScrimColor(Color.argb(50, 255, 255, 255));
	}
	public SnapshotView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), R.layout.view_snapshot_image, this);
		imageView = findViewById(R.id.image);
        imageBackgroundView = findViewById(R.id.image_background);
        imageBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		preloader.set(findViewById(R.id.preloader_image)).setScrimColor(Color.argb(50, 255, 255, 255));
	}
	@Override
	public void recycle() {
		imageBackgroundView.recycle();
		imageView.recycle();
	}
	public void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
		// Setting the scale type alone is not enough; updatedScaleType tells the preview view to
		// react to the change.
		imageView.updatedScaleType();
	}
	public void setSnapshot(SnapshotItem snapshotItem, SnapshotManager snapshotManager, BitmapTargetManager bitmapTargetManager) {
		// The background post-processing is sized to the measured dimensions, so loading waits
		// until both are positive.
		if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
			// The preview load is nested inside the background target's callback, so it starts
			// only after the background has loaded, and both loads share bitmapTargetManager.
			imageBackgroundView.setLoadInfo(snapshotManager.getSnapshotImage(getContext(), snapshotItem, 200,
                    imageBackgroundView.createLoadTarget(bitmapTargetManager, image ->
                            imageView.setLoadInfo(snapshotManager.getSnapshotImage(getContext(), snapshotItem, 0, imageView.createLoadTarget(bitmapTargetManager, null), null))
                    ),
                    new PostProcessBackgroundImage(getMeasuredWidth(), getMeasuredHeight())
            ));
			int status = snapshotItem.getStatus();
			// An error status shows the failure message, ready or in progress shows the rendering
			// preloader, and any other status hides the preloader.
			if (status == Snapshot.STATUS_ERROR) {
				preloader.get().showMessage(ErrorMessageException.getError(getContext(), getResources().getString(R.string.error_snapshot_failed)));
			} else if (status != Snapshot.STATUS_IN_PROGRESS && status != Snapshot.STATUS_READY) {
				preloader.get().hide();
			} else {
				preloader.get().show(getResources().getString(R.string.rendering), false);
			}
        } else post(() -> {
            if (getWindowToken() != null) setSnapshot(snapshotItem, snapshotManager, bitmapTargetManager);
        });
    }
}

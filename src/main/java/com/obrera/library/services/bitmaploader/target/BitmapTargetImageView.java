package com.obrera.library.services.bitmaploader.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the loaded bitmap in an image view. Results come from a loader thread, so the view is
 * set on its own thread; disposing clears it, because the bitmap may then be reused.
 */
public class BitmapTargetImageView extends BitmapTarget {

    private final ImageView imageView;

    public BitmapTargetImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected void disposeInternal() {
        imageView.post(() -> imageView.setImageBitmap(null));
    }

    @Override
    protected void onLoadSuccess(Bitmap bitmap) {
        imageView.post(() -> {
            if (!isDisposed()) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }
}

/*
 * Post-processing step that renders a bitmap into a background image of a size kept in the
 * inherited bundle, so the step can be rebuilt from a bundle alone.
 */
package com.obrera.library.services.bitmaploader.background.postprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.obrera.library.services.image.Image;

public class PostProcessBackgroundImage extends PostProcess {

    public PostProcessBackgroundImage(int width, int height) {
        super(new Bundle());
        bundle.putInt("width", width);
        bundle.putInt("height", height);
    }

    public PostProcessBackgroundImage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public Bitmap process(Context context, Bitmap bitmap) {
        // A missing or non-positive width or height gives null instead of an image.
        if (bundle.getInt("width") > 0 && bundle.getInt("height") > 0) {
            return Image.INSTANCE.createBackgroundImage(context, bundle.getInt("width"), bundle.getInt("height"), bitmap);
        }
        return null;
    }
}

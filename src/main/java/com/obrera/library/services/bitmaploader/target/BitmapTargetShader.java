package com.obrera.library.services.bitmaploader.target;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;

/**
 * Turns the loaded bitmap into a repeating shader, as textures are drawn tiled.
 */
public abstract class BitmapTargetShader extends BitmapTarget {

    @Override
    protected void onLoadSuccess(Bitmap bitmap) {
        onLoadedBitmapShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT), bitmap.getWidth(), bitmap.getHeight());
    }

    protected abstract void onLoadedBitmapShader(BitmapShader shader, int width, int height);
}

/*
 * Colour helpers that blend Android ARGB ints, convert them to libGDX colours and to HSV, and pick
 * black or white text for a background.
 */
package com.obrera.library.services.utility;

import android.graphics.Color;

public class ColorUtils {
    /**
     * Blends each channel linearly, with factor as the weight of color: 1 gives color's RGB and 0
     * gives otherColor's. For example, red 200 and 100 at 0.25 give 200*0.25+100*0.75 = 125. Alpha
     * is dropped, so the result is opaque, and fractions are truncated.
     */
    public static int blendColors(int color, int otherColor, float factor) {
        final float alpha = factor;
        final float ialpha = 1f - alpha;
        return Color.rgb((int) (Color.red(color) * alpha + Color.red(otherColor) * ialpha),
                (int) (Color.green(color) * alpha + Color.green(otherColor) * ialpha),
                (int) (Color.blue(color) * alpha + Color.blue(otherColor) * ialpha));
    }

    /**
     * Channels are mapped from 0..255 to 0..1, and the int's own alpha is replaced by the alpha
     * argument.
     */
    public static com.badlogic.gdx.graphics.Color toGdxColor(int color, float alpha) {
        return new com.badlogic.gdx.graphics.Color(
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f,
                alpha
        );
    }

    /**
     * Components are scaled back to 0..255 and truncated, so 0.5 becomes 127 (0.5*255 = 127.5).
     */
    public static float[] toHSV(final com.badlogic.gdx.graphics.Color color) {
        final float[] hsv = new float[3];

        android.graphics.Color.RGBToHSV(
                (int) (color.r * 255),
                (int) (color.g * 255),
                (int) (color.b * 255),
                hsv
        );

        return hsv;
    }

    public static int getTextColorForBackground(int bg) {
        // Forcing the alpha byte to FF makes both sides negative with equal top bytes, so the test
        // compares the 24-bit RGB value as one number, with red most significant. 0x808080 is
        // below 0x999999 and gets white text, 0xAAAAAA gets black, and 0x98FFFF also gets white.
        return (0xFF000000 | bg) <= 0xFF999999 ? Color.WHITE : Color.BLACK;
    }
}

/*
 * Describes a fixed set of render presets and builds localized text for them. Each preset carries
 * an output size, a tile size, a server-render flag, a drawable and a statistics type, and getById
 * maps a stored id back to its preset. Text lookups build a string resource name from the preset's
 * prefix plus a property such as "title" or "description", fill it with the formatted size, and
 * parse the result as HTML. NO_RENDER has no fixed size, so its text uses the caller's screenshot
 * dimensions instead.
 */
package com.obrera.library.services.renderrealistic;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.obrera.library.R;
import com.obrera.library.model.manager.statistics.events.StatisticsEventSnapshots;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.SystemUtils;

public class RenderVariant {
    /**
     * getById returns NO_RENDER for any id it does not match. Its width and height of 0 never
     * appear in text, because getSize uses the screenshot size for it.
     */
    public static final RenderVariant NO_RENDER = new RenderVariant(1, 0, 0, false, "screenshot", null, 0);

    public static final RenderVariant DRAFT = new RenderVariant(2, 640, 360, true, "draft", R.drawable.draft, 32);
    public static final RenderVariant LOW = new RenderVariant(6, 640, 360, false, "low", R.drawable.low, 32);
    public static final RenderVariant MEDIUM = new RenderVariant(3, 640, 360, false, "medium", R.drawable.low, 32);
    public static final RenderVariant HD = new RenderVariant(4, 1280, 720, true, "hd", R.drawable.hd, 32);
    /**
     * FULL_HD copies HD's tile size, so HD must stay declared above this line. Static fields
     * initialize in order, and HD would still be null here otherwise, causing a
     * NullPointerException during class initialization.
     */
    public static final RenderVariant FULL_HD = new RenderVariant(5, 1920, 1080, false, "full_hd", R.drawable.full_hd, HD.tileSize);

    public final int id;
    public final int width;
    public final int height;
    public final boolean renderOnServer;
    public final int tileSize;
    public final StatisticsEventSnapshots.Type statisticsType;

    private final String resourcePrefix;

    @DrawableRes
    private final Integer image;

    private RenderVariant(int id, int width, int height, boolean renderOnServer, String type, @DrawableRes Integer image, int tileSize) {
        this.id = id;
        this.width = width;
        this.height = height;
        // For type "hd" the prefix is "snapshot_type_hd_", so the title is looked up under the
        // resource name "snapshot_type_hd_title".
        this.resourcePrefix = "snapshot_type_" + type + "_";
        this.image = image;
        this.renderOnServer = renderOnServer;
        this.tileSize = tileSize;
        // The type string must match a StatisticsEventSnapshots.Type constant name exactly;
        // otherwise valueOf throws while the class initializes.
        this.statisticsType = StatisticsEventSnapshots.Type.valueOf(type);
    }

    /**
     * Checks each preset's id in turn. Any unmatched number, including NO_RENDER's own id of 1,
     * falls through to NO_RENDER.
     */
    public static RenderVariant getById(int type) {
        if(type == HD.id)
            return HD;
        if(type == FULL_HD.id)
            return FULL_HD;
        if(type == DRAFT.id)
            return DRAFT;
        if(type == LOW.id)
            return LOW;
        if(type == MEDIUM.id)
            return MEDIUM;
        return NO_RENDER;
    }

    public RenderIntegratorSettings createIntegratorSettings(int quality) {
        // Quality below 75 doubles the sample count. For MEDIUM, quality 60 gives 96 samples and
        // quality 80 gives 48.
        boolean superLowQuality = quality < 75;

        int samples;

        if(MEDIUM.equals(this))
            samples = superLowQuality ? 96 : 48;
        else if(LOW.equals(this))
            samples = superLowQuality ? 16 : 8;
        else if(DRAFT.equals(this))
            samples = superLowQuality ? 8 : 4;
        else
            samples = superLowQuality ? 192 : 96;

        // Only the sample count varies between presets; the other arguments are the same for every
        // call.
        return new RenderIntegratorSettings(samples, 0, 32, 128, true);
    }

    private String getSize(Formatter formatter, int[] screenshotSize) {
        // For NO_RENDER, screenshotSize must hold at least two entries, width then height. For HD
        // the result is the formatted form of 1280 "x" 720.
        return formatter.number(this == NO_RENDER ? screenshotSize[0] : width) + "x" +
                formatter.number(this == NO_RENDER ? screenshotSize[1] : height);
    }

    private String getString(Context context, String property, CharSequence... args) {
        // An id of zero or below means no such resource exists. The method then returns null,
        // which getTitleLong uses as its signal to fall back.
        int id = SystemUtils.getResourceId(context, resourcePrefix + property, "string");
        return id <= 0
                ? null
                : context.getString(id, args);
    }

    private CharSequence getStringHtml(Context context, String property, CharSequence... args) {
        return SpanUtils.fromHtml(getString(context, property, args));
    }

    private String getTitleRaw(Context context, Formatter formatter, int[] screenshotSize) {
        return getString(context, "title", getSize(formatter, screenshotSize));
    }

    public CharSequence getDescription(Context context, Formatter formatter, int[] screenshotSize) {
        return getStringHtml(context, "description", getSize(formatter, screenshotSize));
    }

    public CharSequence getDescriptionViaDevice(Context context) {
        // NO_RENDER offers no device description and returns null.
        return this == NO_RENDER
                ? null
                : getStringHtml(context, "description_device");
    }

    public CharSequence getDescriptionViaServer(Context context) {
        // Presets not flagged for server rendering return null.
        return !renderOnServer
                ? null
                : getStringHtml(context, "description_server");
    }

    @DrawableRes
    public int getImage() {
        // A null image, as on NO_RENDER, is reported as 0, meaning no drawable.
        return this.image == null ? 0 : this.image;
    }

    public CharSequence getTitle(Context context, Formatter formatter, int[] screenshotSize) {
        return SpanUtils.fromHtml(getTitleRaw(context, formatter, screenshotSize));
    }

    public CharSequence getTitleLong(Context context, Formatter formatter, int[] screenshotSize) {
        String raw = getTitleRaw(context, formatter, screenshotSize);

        // The long title takes the finished short title as its format argument. When no
        // "title_long" resource exists, the short title is used instead.
        String data = getString(context, "title_long", raw);

        return SpanUtils.fromHtml(data == null ? raw : data);
    }
}

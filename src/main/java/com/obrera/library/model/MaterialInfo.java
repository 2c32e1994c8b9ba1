/*
 * Parses one material's rendering data from JSON: an overall color and scale plus optional texture
 * channels (base, diffuse, normal, metalness, roughness). Each value is read from the material's
 * own JSON first and then from a shared common JSON, with a fixed default last. getField selects a
 * channel by enum and getImagePath builds the texture file path for a channel at a chosen image
 * size.
 */
package com.obrera.library.model;

import com.obrera.library.services.utility.Formatter;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialInfo {

    /**
     * One texture channel: optional image, intensity, snapshot intensity and color.
     */
    public static class MaterialInfoField {
        public final String  image;
        public final Float   intensity;
        public final Float   intensitySnapshot;
        public final Integer color;

        private MaterialInfoField(final String image, final Float intensity, final Float intensitySnapshot, final Integer color) {
            this.image             = image;
            this.intensity         = intensity;
            // The snapshot intensity falls back to the normal intensity when not given.
            this.intensitySnapshot = intensitySnapshot != null ? intensitySnapshot : intensity;
            this.color             = color;
        }
    }

    public final MaterialInfoField base;
    public final MaterialInfoField diffuse;
    public final MaterialInfoField normal;
    public final MaterialInfoField metalness;
    public final MaterialInfoField roughness;
    public final float             scale;
    public final Integer           color;
    public final String            name;

    /**
     * The material's own color wins over the common one; if neither has "color", def is returned
     * unparsed.
     */
    private static Integer getColor(final JSONObject json, final JSONObject jsonCommon, final Formatter formatter, final Integer def) throws JSONException {

        final JSONObject object = json.has("color") ? json : jsonCommon != null && jsonCommon.has("color") ? jsonCommon : null;

        return object != null ? formatter.color(object.getString("color"), 1.0) : def;
    }

    /**
     * Same precedence as getColor: own value, then common value, then def, with doubles narrowed
     * to float.
     */
    private static Float getFloat(final JSONObject json, final JSONObject jsonCommon, final String key, final Float def) throws JSONException {
        return json.has(key) ? Float.valueOf((float) json.getDouble(key)) : jsonCommon != null && jsonCommon.has(key) ? Float.valueOf((float) jsonCommon.getDouble(key)) : def;
    }

    /**
     * A channel exists only when the material's own JSON has its key; a common entry alone yields
     * null. The common sub-object of the same name only supplies intensity and color fallbacks,
     * never the image.
     */
    private static MaterialInfoField parseField(final Field field, final JSONObject json, final JSONObject jsonCommon, final Formatter formatter) throws JSONException {

        // The enum constant's name doubles as the JSON key, so renaming a Field constant changes
        // which key is read.
        final String key = field.name();

        if (json.has(key)) {
            final JSONObject data   = json.getJSONObject(key);
            final JSONObject common = jsonCommon != null && jsonCommon.has(key) ? jsonCommon.getJSONObject(key) : null;

            return new MaterialInfoField(
                data.has("image") ? data.getString("image") : null,
                getFloat(data, common, "intensity", null),
                getFloat(data, common, "intensity_snapshot", null),
                getColor(data, common, formatter, null)
            );
        }
        return null;
    }

    public enum Field {
        base,
        diffuse,
        normal,
        roughness,
        metalness
    }

    /**
     * Pixel sizes used in texture file names: small 128, normal 256, big 512.
     */
    public enum ImageSize {
        small(256 / 2),
        normal(256),
        big(256 * 2);

        public final int size;

        ImageSize(int size) {
            this.size = size;
        }

    }

    private MaterialInfo(
        final String name,
        final Integer color,
        final float scale,
        final MaterialInfoField base,
        final MaterialInfoField diffuse,
        final MaterialInfoField normal,
        final MaterialInfoField metalness,
        final MaterialInfoField roughness
    ) {
        this.name      = name;
        this.color     = color;
        this.scale     = scale;
        this.base      = base;
        this.diffuse   = diffuse;
        this.normal    = normal;
        this.metalness = metalness;
        this.roughness = roughness;
    }

    public MaterialInfo(final String name, final JSONObject json, final JSONObject jsonCommon, final Formatter formatter) throws JSONException {
        this(
            name,
            getColor(json, jsonCommon, formatter, 0xFFFFFFFF),
            getFloat(json, jsonCommon, "scale", 1f),
            parseField(Field.base, json, jsonCommon, formatter),
            parseField(Field.diffuse, json, jsonCommon, formatter),
            parseField(Field.normal, json, jsonCommon, formatter),
            parseField(Field.metalness, json, jsonCommon, formatter),
            parseField(Field.roughness, json, jsonCommon, formatter)
        );
    }

    public MaterialInfoField getField(final Field field) {
        // Returns null for a null field.
        return field == Field.base ? base : field == Field.diffuse ? diffuse : field == Field.normal ? normal : field == Field.roughness ? roughness : field == Field.metalness ? metalness : null;
    }

    public String getImagePath(final MaterialInfoField field, final ImageSize size) {
        // Uses the image's base name without folder or extension. Example: name "oak", image
        // "tex/wood.png", size normal gives "oak/wood.256.webp"; with a null size it gives
        // "oak/wood.webp". Returns null when the field or image is missing or empty.
        return field != null && field.image != null && !field.image.isEmpty() ? name + "/" + FilenameUtils.getBaseName(field.image) + (size != null ? "." + size.size : "") + ".webp" : null;
    }
}

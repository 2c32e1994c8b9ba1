/*
 * Immutable texture reference used as a `TextureManager.TextureSource`. It combines a per-texture
 * default scale with an optional per-placement scale and rotation. Equality and hashing use only
 * the name up to its first dot, so variants of one file name match each other.
 */
package com.obrera.library.model;

import com.obrera.library.model.manager.TextureManager;

public class Texture implements TextureManager.TextureSource {
    public final String name;
    public final String groupId;
    public final Float scale;
    public final Float rotate;
    public final int color;
    public final boolean legacy;
    /**
     * Default scale fixed when the texture is first built; the copy constructors carry it over
     * while replacing the placement scale and rotation.
     */
    private final float scaleDefault;

    public Texture(String name) {
        this(name, -1);
    }

    public Texture(String name, int color) {
        this(name, color, 1.0f, null, false);
    }

    /**
     * Here `scale` becomes the default scale; the placement scale and rotation start as null.
     */
    public Texture(String name, int color, float scale, String groupId, boolean legacy) {
        this(name, color, scale, groupId, null, null, legacy);
    }

    public Texture(Texture texture) {
        this(texture, texture.scale, texture.rotate);
    }

    /**
     * Keeps name, colour, default scale, group and legacy flag from `texture`, and replaces only
     * the placement scale and rotation.
     */
    public Texture(Texture texture, Float scale, Float rotate) {
        this(texture.name, texture.color, texture.scaleDefault, texture.groupId, scale, rotate, texture.legacy);
    }

    private Texture(String name, int color, float scale, String groupId, Float locationScale, Float locationRotation, boolean legacy) {
        this.name = name;
        this.color = color;
        this.scaleDefault = scale;
        this.scale = locationScale;
        this.rotate = locationRotation;
        this.groupId = groupId;
        this.legacy = legacy;
    }

    /**
     * A null placement scale counts as 1 and zero becomes 0.01, so the result is never zero unless
     * the default is; e.g. default 2 with scale 0 gives 0.02.
     */
    public float getScaleMultipliedByDefault() {
        float scale = this.scale == null ? 1 : this.scale;
        if (scale == 0) scale = 0.01f;
        return scaleDefault * scale;
    }

    /**
     * Cuts at the first dot, so "oak.tile.jpg" gives "oak" and a name with no dot is returned
     * whole.
     */
    public static String getRawName(String name) {
        if (name == null) return null;
        final int location = name.indexOf(".");
        return location >= 0 ? name.substring(0, location) : name;
    }

    public static String getRawName(Texture texture) {
        if (texture == null) return null;
        return getRawName(texture.name);
    }

    /**
     * Two textures are equal when both names are null or their raw names match, e.g. "oak.jpg"
     * equals "oak.png"; colour, scale and rotation are ignored, matching `hashCode`.
     */
    @Override
    public boolean equals(final Object object) {
        if (!(object instanceof Texture)) return false;
        final Texture texture = (Texture) object;
        return (name == null && texture.name == null)
                || (name != null && getRawName(this).equals(getRawName(texture)));
    }

    @Override
    public int hashCode() {
        final String rawName = getRawName(this);
        return rawName == null ? 0 : rawName.hashCode();
    }
}

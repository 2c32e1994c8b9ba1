/*
 * Describes a surface as an immutable value: a name, a plain color, a texture tint, an optional
 * texture and a slot position. The constructor decides once whether the material is color-only and
 * which color to draw, and copy constructors repeat that decision for the new name. setToMaterial
 * applies the value to a libgdx Material, either as a loaded texture with optional tint or as a
 * diffuse color, with transparent drawn as a zero-opacity blend.
 */
package com.obrera.library.model.item;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.TextureProvider;
import com.obrera.library.model.Texture;
import com.obrera.library.widget.editor.editor3d.TextureAttributeExtended;

import org.apache.commons.lang3.ObjectUtils;

import java.util.Objects;

public class ItemMaterial {
    public final String name;
    public final Integer color;
    public final Integer colorTexture;
    public final Texture texture;
    public final int position;
    public final boolean isOnlyColor;
    public final Integer colorDraw;
    private final boolean removeTextureIfSet;

    public ItemMaterial(String name, Integer color, Integer colorTexture, Texture texture, int position, boolean removeTextureIfSet) {
        this.name = name;
        this.color = color;
        this.colorTexture = colorTexture;
        this.texture = texture;
        this.position = position;
        // Color-only when there is no texture or the name starts with "color" or "chrome"; &&
        // binds tighter than ||, so a null name with a texture gives false.
        this.isOnlyColor = texture == null || name != null && (name.startsWith("color") || name.startsWith("chrome"));

        // -1 in colorTexture means no tint: a textured "wood" material with colorTexture -1 draws
        // texture.color, while colorTexture 0xFF808080 draws that tint.
        if(isOnlyColor)
            this.colorDraw = color;
        else
            this.colorDraw = colorTexture == null || colorTexture == -1 ? texture.color : colorTexture;

        this.removeTextureIfSet = removeTextureIfSet;
    }

    public ItemMaterial(String name, Integer color, Integer colorTexture, Texture texture, int position) {
        this(name, color, colorTexture, texture, position, false);
    }

    public ItemMaterial(ItemMaterial item){
        this(item, item.name);
    }

    public ItemMaterial(ItemMaterial item, String name){
        this(item, name, item.color);
    }

    /**
     * Only name and color change; isOnlyColor and colorDraw are recomputed, so renaming to a name
     * starting with "color" turns a textured material color-only.
     */
    public ItemMaterial(ItemMaterial item, String name, Integer color){
        this(name, color, item.colorTexture, item.texture, item.position, item.removeTextureIfSet);
    }

    public ItemMaterial(String name){
        // Color 0 with no texture: color-only, and colorDraw 0 equals Color.TRANSPARENT, so
        // setToMaterial applies a zero-opacity blend.
        this(name, 0, -1, null, 0);
    }

    public ItemMaterial(String name, int color){
        this(name, color, null);
    }

    public ItemMaterial(String name, int color, String textureName){
        this(name, color, -1, textureName == null ? null : new Texture(textureName), 0);
    }

    public ItemMaterial(String name, String texture){
        this(name, texture == null ? null : new Texture(texture));
    }

    public ItemMaterial(String name, Texture texture){
        this(name, 0, -1, texture, 0);
    }

    public static ItemMaterial clone(ItemMaterial item){
        return item == null ? null : new ItemMaterial(item);
    }

    /**
     * Same length as items; null entries stay null and the others are copied.
     */
    public static ItemMaterial[] clone(ItemMaterial[] items){
        if(items == null) return null;
        final ItemMaterial[] value = new ItemMaterial[items.length];
        for(int i = 0; i< items.length; i++)
            value[i] = ItemMaterial.clone(items[i]);
        return value;
    }

    /**
     * Splits an Android ARGB int into 0..1 channels, e.g. 0xFF808080 gives red, green and blue of
     * 128/255, about 0.5, and alpha 1.
     */
    public static Color createColor3D(int color){
        return new Color(
                android.graphics.Color.red(color) / 255f,
                android.graphics.Color.green(color) / 255f,
                android.graphics.Color.blue(color) / 255f,
                android.graphics.Color.alpha(color) / 255f
        );
    }

    public Material createMaterial(Item item, String id, TextureProvider textureProvider){
        final Material material = new Material(id);
        setToMaterial(item, material, textureProvider);
        return material;
    }

    /**
     * Returns the first non-null material whose slot equals position, or null when none matches.
     */
    public static ItemMaterial get(ItemMaterial[] materials, int position) {
        for(ItemMaterial material : materials){
            if(material != null && material.position == position)
                return material;
        }
        return null;
    }

    /**
     * Name and position are ignored, so materials differing only there are equal; hashCode uses
     * the same three fields.
     */
    @Override
    public boolean equals(Object v) {
        if(!(v instanceof ItemMaterial)) return false;
        final ItemMaterial value = (ItemMaterial) v;
        return ObjectUtils.equals(color, value.color)
                && ObjectUtils.equals(colorTexture, value.colorTexture)
                && ObjectUtils.equals(texture, value.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, colorTexture, texture);
    }

    public int getColorInt(){
        return color == null ? -1 : color;
    }

    /**
     * -1 stands for a missing value in either branch.
     */
    public int getColorMain(){
        return isOnlyColor ? getColorInt() : getColorTextureInt();
    }

    public int getColorTextureInt(){
        return colorTexture == null ? -1 : colorTexture;
    }

    public boolean getIsEmpty() {
        return texture == null && color == null;
    }

    /**
     * Diffuse color is always cleared first and a zero-opacity blend left by an earlier
     * transparent material is removed, so switching materials keeps no stale tint or invisibility.
     * Does nothing for an empty material or a null target.
     */
    public void setToMaterial(Item item, Material material, TextureProvider textureProvider){
        if(material == null || getIsEmpty()) return;

        material.remove(ColorAttribute.Diffuse);
        final BlendingAttribute blending = (BlendingAttribute) material.get(BlendingAttribute.Type);
        if(blending != null && blending.opacity == 0f)
            material.remove(BlendingAttribute.Type);

        if(texture != null){
            // A texture that fails to load removes any previous diffuse texture instead of keeping
            // it.
            final com.badlogic.gdx.graphics.Texture textureAPI = textureProvider.load(texture.name);
            if(textureAPI != null)
                material.set(new TextureAttributeExtended(textureAPI, item, texture));
            else
                material.remove(TextureAttribute.Diffuse);

            // The default tint -1 is non-null, so it applies opaque white, since all four bytes
            // are 0xFF.
            if(colorTexture != null)
                material.set(ColorAttribute.createDiffuse(createColor3D(colorTexture)));
        } else if(colorDraw != null){
            if(colorDraw == android.graphics.Color.TRANSPARENT){
                material.set(new BlendingAttribute(0f));
            } else {
                material.set(ColorAttribute.createDiffuse(createColor3D(colorDraw)));

                // Without this flag a texture set earlier stays under the new color.
                if(removeTextureIfSet)
                    material.remove(TextureAttribute.Diffuse);
            }
        }
    }
}

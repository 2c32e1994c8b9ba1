/*
 * Extends libGDX's diffuse TextureAttribute with a scale and a rotation taken from texture
 * settings. Every constructor ends in the one that calls super with Diffuse, and copy keeps both
 * extra values.
 */
package com.obrera.library.widget.editor.editor3d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemWall;

public class TextureAttributeExtended extends TextureAttribute {
	public final float scale;
	public final float rotate;

	public TextureAttributeExtended(Texture texture, Item item, com.obrera.library.model.Texture textureProperties) {
		// The rotation is negated for walls and ground, so a setting of 30 becomes -30 there. A
		// null rotation stays null here and is stored as 0 further down.
		this(texture, textureProperties.getScaleMultipliedByDefault(), textureProperties.rotate == null ? null : textureProperties.rotate * (item instanceof ItemWall || item instanceof ItemGround ? -1 : 1));
	}

	@Override
	public Attribute copy() {
		return new TextureAttributeExtended(this);
	}

	public TextureAttributeExtended(TextureAttribute source) {
		// A plain TextureAttribute has no scale or rotation, so scale 1 and rotation 0 are used.
		this(source, 1, 0f);
	}

	public TextureAttributeExtended(TextureAttribute source, float scale, float rotate) {
		this(source.textureDescription.texture, scale, rotate);
	}

	public TextureAttributeExtended(Texture texture, float scale, Float rotate) {
		super(TextureAttribute.Diffuse, texture);
		this.scale = scale;
		this.rotate = rotate == null ? 0 : rotate;
	}

	public TextureAttributeExtended(TextureAttributeExtended source) {
		this(source.textureDescription.texture, source.scale, source.rotate);
	}
}

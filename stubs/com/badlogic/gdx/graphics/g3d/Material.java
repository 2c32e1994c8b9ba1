// Stands in for com.badlogic.gdx.graphics.g3d.Material of the modified libGDX: the constructors stock code calls plus the fork's Material(float, boolean).
package com.badlogic.gdx.graphics.g3d;

import java.util.Objects;

/** Named set of render attributes. */
public class Material extends Attributes {
	private static int counter = 0;

	public String id;

	public Material() {
		this("mtl" + (++counter));
	}

	public Material(String id) {
		this.id = id;
	}

	public Material(Attribute... attributes) {
		this();
		set(attributes);
	}

	/** Copies the id and a copy of every attribute. */
	public Material(Material copyFrom) {
		this(copyFrom.id);
		for (Attribute attribute : copyFrom) {
			set(attribute.copy());
		}
	}

	/**
	 * The fork's shared "simple" material. What the two values meant in the fork is not known from
	 * the callers, so this material has no attributes.
	 */
	public Material(float value, boolean flag) {
		this();
	}

	public Material copy() {
		return new Material(this);
	}

	@Override
	public int hashCode() {
		return super.hashCode() + 3 * Objects.hashCode(id);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Material && (other == this || Objects.equals(((Material) other).id, id) && super.equals(other));
	}
}

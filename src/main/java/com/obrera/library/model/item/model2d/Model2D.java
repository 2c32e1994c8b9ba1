/*
 * Holds an immutable 2D drawing model: a set of path parts plus shared material tables, a floor
 * offset, a level, bounds and a precomputed half-size. The first constructor builds the model from
 * raw values. The second reuses every property of an existing model but takes a new set of parts.
 */
package com.obrera.library.model.item.model2d;

import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemMaterialSets;

public class Model2D {
	public final float overTheFloor;
	public final int level;
	public final ItemMaterialSets materialSets;
	public final ItemMaterial[] materials;
	public final Model2DPart[] parts;
	public final int[] bounds;
	public final int[] boundsClosed;
	public final int[] size2DHalf;
	public final boolean doubleSided;

	/**
	 * The base size comes from size2D when given, otherwise from the first two bounds entries, and
	 * is then halved with rounding up. For example, size2D {5, 8} gives size2DHalf {3, 4}, since
	 * ceil(2.5) is 3 and ceil(4.0) is 4.
	 */
	public Model2D(Model2DPart[] parts, int level, ItemMaterial[] materials, ItemMaterialSets materialSets, float overTheFloor, boolean doubleSided, int[] bounds, int[] boundsClosed, int[] size2D) {
		this.overTheFloor = overTheFloor;
		this.materials = materials;
		this.materialSets = materialSets;
		this.level = level;
		this.parts = parts;
		this.bounds = bounds;
		this.boundsClosed = boundsClosed;
		this.doubleSided = doubleSided;
		this.size2DHalf = new int[2];

		// calculate base size
		if (size2D == null) {
			this.size2DHalf[0] = bounds[0];
			this.size2DHalf[1] = bounds[1];
		} else {
			this.size2DHalf[0] = size2D[0];
			this.size2DHalf[1] = size2D[1];
		}

		this.size2DHalf[0] = (int) Math.ceil(this.size2DHalf[0] / 2f);
		this.size2DHalf[1] = (int) Math.ceil(this.size2DHalf[1] / 2f);
	}

	/**
	 * The source's arrays, including size2DHalf, are shared by reference rather than copied, so
	 * writing into one model's arrays also changes the other model.
	 */
	public Model2D(Model2D item, Model2DPart... parts) {
		this.overTheFloor = item.overTheFloor;
		this.materials = item.materials;
		this.materialSets = item.materialSets;
		this.level = item.level;
		this.parts = parts;
		this.bounds = item.bounds;
		this.boundsClosed = item.boundsClosed;
		this.doubleSided = item.doubleSided;
		this.size2DHalf = item.size2DHalf;
	}
}

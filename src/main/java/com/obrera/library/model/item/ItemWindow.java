/*
 * A window model item whose 2D footprint is a rectangle polygon sized from the model. The polygon
 * is cached, and its scale, position and rotation (layout Y rotation plus 90) are refreshed on
 * every layout change and every getPolygon call. getPolygon copies the vertices and transform into
 * the caller's polygon.
 */
package com.obrera.library.model.item;

import androidx.annotation.NonNull;

import com.badlogic.gdx.math.Polygon;
import com.obrera.library.math.Vector3;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableModel;

public class ItemWindow extends ItemNs {

	public static final boolean ENABLE_DEPTH_FOR_WINDOWS = false;

	/**
	 * Built on first use. Its vertices are set only then, and later calls update only the
	 * transform.
	 */
	private Polygon polygon = null;

	public ItemWindow(String name, String nameModel, @NonNull Model2D modelSvg) {
		super(name, nameModel, modelSvg);
	}

	public ItemWindow(ItemWindow item, ProviderUid uidProvider) {
		super(item, uidProvider);
	}

	private Polygon createPolygon() {
		if (polygon == null) {
			polygon = new Polygon();
			polygon.setVertices(createPolygonVertexes(getSize(new Vector3())));
		}

		final ItemLayout layout = getLayout(new ItemLayout());
		polygon.setScale(layout.getScaleX(), layout.getScaleY());
		// Offsets the layout's Y rotation by 90 degrees.
		polygon.setRotation(layout.getRotationY() + 90);
		polygon.setPosition(layout.getPositionX(), layout.getPositionY());

		return polygon;
	}

	@Override
	protected DrawableModel createDrawableModel(Model2D model2D, ItemMaterial[] materialsCopy) {
		return new DrawableModel(model2D, materialsCopy, true);
	}

	/**
	 * A rectangle centered on the origin, in the order bottom-left, top-left, top-right,
	 * bottom-right. For example, size 100×20 gives corners at ±50, ±10.
	 */
	protected float[] createPolygonVertexes(Vector3 size) {

		final float width = size.x / 2f;
		final float height = size.y / 2f;

		final float[] vertexes = new float[8];
		//bottom left
		vertexes[0] = -width;
		vertexes[1] = -height;
		//top left
		vertexes[2] = -width;
		vertexes[3] = height;
		//top right
		vertexes[4] = width;
		vertexes[5] = height;
		//bottom right
		vertexes[6] = width;
		vertexes[7] = -height;

		return vertexes;
	}

	public float getHeight3DModel() {
		// The window's height here is the z component of the model size.
		return getSize(new com.badlogic.gdx.math.Vector3()).z;
	}

	public Polygon getPolygon(Polygon result) {
		// Refreshes the cached transform before copying it out.
		createPolygon();
		result.setVertices(polygon.getVertices());
		result.setScale(polygon.getScaleX(), polygon.getScaleY());
		result.setRotation(polygon.getRotation());
		result.setPosition(polygon.getX(), polygon.getY());
		return result;
	}

	@Override
	protected void onLayoutChanged(ItemLayout layout) {
		super.onLayoutChanged(layout);
		createPolygon();
	}
}

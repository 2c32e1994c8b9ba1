// Stands in for the app's native tess2 library (libtess2, not shipped): a Robolectric shadow of TessellatorLibTess2's native call, registered in src/test/resources/robolectric.properties.
package tess2;

import com.obrera.library.math.TessellatorLibTess2;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.triangulate.polygon.ConstrainedDelaunayTriangulator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;


/**
 * Stand-in for the app's native tess2 library (not shipped here): the contours are combined
 * by the odd winding rule and triangulated by JTS; the result is six floats per triangle, as the
 * native call gives it.
 */
@Implements(TessellatorLibTess2.class)
public class ShadowTessellatorLibTess2 {

	@Implementation
	protected float[] tessellate(float[] data) {
		final GeometryFactory factory = new GeometryFactory();
		Geometry area = factory.createPolygon();
		for (int i = 0; i < data.length; i += (int) data[i] + 1) {
			final int count = (int) data[i] / 2;
			if (count < 3) continue;
			final Coordinate[] ring = new Coordinate[count + 1];
			for (int j = 0; j < count; j++) {
				ring[j] = new Coordinate(data[i + 1 + j * 2], data[i + 2 + j * 2]);
			}
			ring[count] = ring[0];
			area = area.symDifference(factory.createPolygon(ring).buffer(0));
		}
		if (area.isEmpty()) return new float[0];
		final Geometry triangles = ConstrainedDelaunayTriangulator.triangulate(area);
		final float[] result = new float[triangles.getNumGeometries() * 6];
		for (int i = 0; i < triangles.getNumGeometries(); i++) {
			final Coordinate[] corners = ((Polygon) triangles.getGeometryN(i)).getExteriorRing().getCoordinates();
			for (int j = 0; j < 3; j++) {
				result[i * 6 + j * 2] = (float) corners[j].x;
				result[i * 6 + j * 2 + 1] = (float) corners[j].y;
			}
		}
		return result;
	}
}

/*
 * Collects a triangle mesh as space-separated text and writes it as a mesh inside a state element
 * bound to a shader. Each add call appends three new vertices with no sharing, so indices run 0 1
 * 2, then 3 4 5. Positions and normals have z negated and UVs have v negated as they are appended.
 * create only reads the buffers, so it must come after every add.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.obrera.library.math.Vector2;
import com.obrera.library.math.Vector3;
import com.obrera.library.math.Vertex;
import com.obrera.library.services.XmlBuilder;

class BuilderTriangles {
    private final StringBuilder vertices = new StringBuilder();
    private final StringBuilder normals = new StringBuilder();
    private final StringBuilder verts = new StringBuilder();
    private final StringBuilder nVerts = new StringBuilder();
    /**
     * Null when no unwrap was asked for; UV appends are then dropped and create writes no UV
     * attribute.
     */
    private final StringBuilder UVs;

    /**
     * Number of vertices appended so far, which is also the index the next vertex receives.
     */
    private int verticesTotal = 0;

    BuilderTriangles(boolean createUnwrap) {
        UVs = createUnwrap ? new StringBuilder() : null;
    }

    /**
     * Java evaluates arguments left to right, so v1, v2 and v3 get consecutive indices in that
     * order, and their UVs are appended in the same order to stay aligned with the corners.
     */
    BuilderTriangles add(Vertex v1, Vertex v2, Vertex v3) {
        return add(
                add(v1.position, v1.normal),
                add(v2.position, v2.normal),
                add(v3.position, v3.normal), v1.uv, v2.uv, v3.uv);
    }

    void create(XmlBuilder xmlBuilder, String shaderId) {
        // A builder with no vertices writes nothing, so no empty mesh element appears.
        if (verticesTotal <= 0) {
            return;
        }

        xmlBuilder.begin("state")
                .set("shader", shaderId)
                .begin("mesh")
                    .set("P", vertices.toString())
                    .set("verts", verts.toString())
                    .set("nverts", nVerts.toString());

        if (normals.length() > 0) {
            xmlBuilder.set("N", normals.toString());
        }

        if (UVs != null) {
            xmlBuilder.set("UV", UVs.toString());
        }

        xmlBuilder
                .end("mesh")
                .end("state");
    }

    private BuilderTriangles add(int v1, int v2, int v3, Vector2 u1, Vector2 u2, Vector2 u3) {
        verts.append(v1).append(' ').append(v2).append(' ').append(v3).append(' ');
        // Every face is a triangle, so each face adds a corner count of 3.
        nVerts.append("3 ");
        return add(u1).add(u2).add(u3);
    }

    private int add(Vector3 v, Vector3 n) {
        return add(v.x, v.y, v.z, n.x, n.y, n.z);
    }

    private int add(float x, float y, float z, float nx, float ny, float nz) {
        // For example, position (1, 2, 3) with normal (0, 1, 0) appends "1.0 2.0 -3.0 " and "0.0
        // 1.0 -0.0 ", and on the first call returns index 0.
        vertices.append(x).append(' ').append(y).append(' ').append(-z).append(' ');
        normals.append(nx).append(' ').append(ny).append(' ').append(-nz).append(' ');

        return verticesTotal++;
    }

    private BuilderTriangles add(Vector2 u) {
        return add(u.x, u.y);
    }

    private BuilderTriangles add(float u, float v) {
        if (UVs != null) {
            UVs.append(u).append(' ').append(-v).append(' ');
        }
        return this;
    }
}

/*
 * Converts libGDX model data into per-part Cycles mesh XML files written to the given directory,
 * then returns a LoadedModelData that links each node to its part file, material id and lights.
 * For each mesh, the vertex layout is read from its attributes, and positions and normals are
 * formatted once and shared by all parts of that mesh. Each triangle part gets its own file
 * holding face indices, per-triangle counts and per-corner UVs. Node records are added only after
 * all files are written, using the same file-naming rule so they point at those files.
 */
package com.obrera.library.model.converter.xml.cycles;

import android.util.Pair;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNode;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodePart;
import com.obrera.library.model.converter.Converter;
import com.obrera.library.services.XmlBuilder;
import com.obrera.library.widget.editor.editor3d.model.Model3DLightUtils;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.ModelMeshExtended;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ToCyclesModel implements Converter<Pair<ModelData, File>, ToCyclesModel.LoadedModelData> {

    /**
     * English symbols force '.' as the decimal separator, and the "0" pattern with up to six
     * fraction digits drops trailing zeros, so 2.0 prints as "2", 1.5 as "1.5" and 0.1234567 as
     * "0.123457".
     */
    private final static DecimalFormat format = createFormat();

    @Inject
    public ToCyclesModel() {
    }

    /**
     * Only the first part of each node is recorded. Its file is found again through getFile, so
     * the node's meshId and meshPartId must match the mesh and part ids used when the files were
     * written in convert.
     */
    private void addNodes(File directory, ModelData modelData, LoadedModelData loadedModelData) {
        for (final ModelNode node : modelData.nodes) {
            if (node.parts != null && node.parts.length > 0 && node.parts[0] != null) {
                final ModelNodePart part = node.parts[0];
                loadedModelData.addNodePart(getFile(directory, node.meshId, part.meshPartId), part.materialId, Model3DLightUtils.INSTANCE.getLights(modelData, node));
            }
        }
    }

    private static DecimalFormat createFormat() {
        final DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        final DecimalFormat decimalFormat = new DecimalFormat("0", decimalFormatSymbols);
        decimalFormat.setMaximumFractionDigits(6);
        return decimalFormat;
    }

    /**
     * For example, mesh id "box" with part "p1" gives "part_box_p1.xml" inside the directory.
     */
    private File getFile(File directory, String id, String part) {
        return new File(directory, "part_" + id + "_" + part + ".xml");
    }

    @Override
    public LoadedModelData convert(Pair<ModelData, File> input) throws Exception {
        // The directory is created if missing; an IOException is thrown only when it does not
        // exist and creation fails.
        if (!input.second.isDirectory() && !input.second.mkdirs()) {
            throw new IOException("Cannot create directory: " + input.second.getAbsolutePath());
        }

        final ModelData modelData = input.first;
        final LoadedModelData loadedModelData = new LoadedModelData(modelData);

        for (int i = 0; i < modelData.meshes.size; i++) {
            final StringBuilder vertexs = new StringBuilder();
            final StringBuilder normals = new StringBuilder();

            final ModelMeshExtended mesh = (ModelMeshExtended) modelData.meshes.get(i);

            // stride is the number of floats per vertex; the offsets locate each attribute within a vertex
            int stride = 0;
            // An offset stays 0 when its attribute is absent, except offsetN, which stays -1.
            int offsetPosition = 0;
            int offsetUV = 0;
            int offsetN = -1;

            for (int j = 0; j < mesh.attributes.length; j++) {
                final VertexAttribute attribute = mesh.attributes[j];

                // Offsets and stride are counted in floats. For example, Position(3), Normal(3)
                // and TextureCoordinates(2) give offsets 0, 3 and 6 with a stride of 8.
                if (attribute.usage == Usage.Position) {
                    offsetPosition = stride;
                } else if (attribute.usage == Usage.TextureCoordinates) {
                    offsetUV = stride;
                } else if (attribute.usage == Usage.Normal) {
                    offsetN = stride;
                }

                stride += attribute.numComponents;
            }

            // Reads three floats at the position offset of every vertex, assuming a position has
            // at least three components.
            for (int j = offsetPosition; j < mesh.vertices.length; j += stride) {
                vertexs.append(format.format(mesh.vertices[j]));
                vertexs.append(' ');
                vertexs.append(format.format(mesh.vertices[j + 1]));
                vertexs.append(' ');
                vertexs.append(format.format(mesh.vertices[j + 2]));
                vertexs.append(' ');
            }

            // The offsetN >= 0 guard skips the loop when there are no normals, leaving an empty
            // string so the N attribute is left out.
            for (int j = offsetN; offsetN >= 0 && j < mesh.vertices.length; j += stride) {
                normals.append(format.format(mesh.vertices[j]));
                normals.append(' ');
                normals.append(format.format(mesh.vertices[j + 1]));
                normals.append(' ');
                normals.append(format.format(mesh.vertices[j + 2]));
                normals.append(' ');
            }

            final String verticesV = vertexs.toString();
            final String verticesN = normals.toString();

            for (int j = 0; j < mesh.parts.length; j++) {
                final ModelMeshPart part = mesh.parts[j];

                // Any non-triangle part aborts the whole conversion, which may leave files from
                // earlier parts already written.
                if (part.primitiveType != GL20.GL_TRIANGLES) {
                    throw new Exception("Unsupported primitive type");
                }

                final StringBuilder verticesUV = new StringBuilder();
                final StringBuilder counts = new StringBuilder();
                final StringBuilder indices = new StringBuilder();

                for (int k = 0; k < part.indices.length; k++) {
                    // The mask reads short indices as unsigned, so a stored -1 becomes 65535.
                    final int index = part.indices[k] & 0xFFFF;
                    // Locates this corner's UV in the flat vertex array: index 10 with a stride of
                    // 8 and a UV offset of 6 gives 86. UVs are written per index rather than per
                    // vertex, so the UV list follows the order of verts.
                    final int UVindex = index * stride + offsetUV;
                    indices.append(index).append(' ');
                    verticesUV.append(format.format(mesh.vertices[UVindex])).append(' ');
                    // the V coordinate is flipped for Cycles
                    verticesUV.append(format.format(-1 - mesh.vertices[UVindex + 1])).append(' ');
                    // One "3 " is added per triangle, at k = 0, 3, 6 and so on, so six indices
                    // give "3 3 ".
                    if (k % 3 == 0) {
                        counts.append("3 ");
                    }
                }

                // Each part file repeats the mesh's full position and normal lists, together with
                // that part's own indices, counts and UVs.
                final XmlBuilder xml = new XmlBuilder("cycles", getFile(input.second, mesh.id, part.id))
                        .begin("mesh");
                if (!verticesN.isEmpty()) {
                    xml.set("N", verticesN);
                }
                xml.set("P", verticesV)
                        .set("verts", indices.toString())
                        .set("nverts", counts.toString())
                        .set("UV", verticesUV.toString())
                        .end("mesh")
                        .finish();
            }
        }

        // Node records are built after every part file exists.
        addNodes(input.second, modelData, loadedModelData);

        return loadedModelData;
    }

    /**
     * Result of convert: the node-part records in node order, plus the model's materials copied
     * into an array.
     */
    static class LoadedModelData {

        public final List<LoadedModelDataPart> parts = new ArrayList<>();

        public final ModelMaterial[] materials;

        LoadedModelData(ModelData data) {
            this.materials = data.materials.toArray(ModelMaterial.class);
        }

        private void addNodePart(File file, String id, ModelMeshExtended.LightModelMesh[] lights) {
            parts.add(new LoadedModelDataPart(file, id, lights));
        }
    }

    static class LoadedModelDataPart {
        public final File file;
        public final String materialId;
        public final ModelMeshExtended.LightModelMesh[] lights;

        private LoadedModelDataPart(File file, String id, ModelMeshExtended.LightModelMesh[] lights) {
            this.file = file;
            this.materialId = id;
            this.lights = lights;
        }
    }
}

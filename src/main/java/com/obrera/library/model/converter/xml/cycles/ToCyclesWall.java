/*
 * Turns one visible wall item into three triangle meshes for the Cycles XML scene: the closing
 * faces, the outer side and the inner side. A WallsBuilder3D run over the parent ground's walls
 * info fills the three BuilderTriangles through its mesh callbacks. Then a shader is written for
 * each side, and the meshes are emitted between the layout converter's begin and end calls. It
 * returns false and writes nothing when the item is hidden, when it is missing from the walls
 * info, or when the build returns null.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.obrera.library.math.RectanglesMergerTalvovo;
import com.obrera.library.math.Vertex;
import com.obrera.library.model.converter.Converter;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.math.TessellatorLibTess2;
import com.obrera.library.walls.WallsBuilder3D;
import com.obrera.library.walls.WallsBuilder3DMesh;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor3d.model.builder.WallHoles;

import org.jetbrains.annotations.NotNull;

public class ToCyclesWall implements Converter<ToCyclesProject.ItemConverterData<ItemWall>, Boolean> {
    /**
     * One fixed shader name serves the closing faces of every wall, while the two side shaders are
     * named per item.
     */
    public static final String SHADER_WALL_CLOSE = "__wall_close__";

    private static final ToCyclesItemLayout converterLayout = new ToCyclesItemLayout();
    private static final ToCyclesItemMaterial converterMaterial = new ToCyclesItemMaterial();

    /**
     * Builds a name from the item's hash code and the side, such as "__wall_12345_outside", and
     * has the material converter write a shader under that name. The lookup passes !outside, so
     * the outside shader comes from getMaterialSide(false).
     */
    private String createWallSideShader(ToCyclesProject.ItemConverterData<ItemWall> data, WallsInfoWall wall, boolean outside) throws Exception {
        final String shaderName = "__wall_" + data.item.hashCode() + "_" + (outside ? "outside" : "inside");

        converterMaterial.convert(new ToCyclesItemMaterial.ItemConverterDataMaterial(data.builder, data.state, ((ItemWall) wall.getWall()).getMaterialSide(!outside), 0, shaderName, data.item));

        return shaderName;
    }

    @Override
    public Boolean convert(ToCyclesProject.ItemConverterData<ItemWall> data) throws Exception {
        if (data.item.hidden) return false;

        final BuilderTriangles sidesClose = new BuilderTriangles(false);
        final BuilderTriangles sideOutside = new BuilderTriangles(true);
        final BuilderTriangles sideInside = new BuilderTriangles(true);

        // The parent is cast to ItemGround, so a wall under any other parent type throws
        // ClassCastException here.
        final WallsInfo wallsInfo = ((ItemGround) data.item.getParentItem()).getWallsInfo();
        final WallsInfoWall wall = wallsInfo.get(data.item);
        if (wall == null) return false;
        // The builder is run for its callbacks, and its result is checked only for null. A null
        // result counts as no geometry and makes convert return false.
        if (new WallsBuilder3D(wallsInfo, wall, WallsBuilder3D.WallPart.All, WallsBuilder3D.WallPart.CloseTop,
                ItemLayout.to3DScale(1),
                WallHoles.INSTANCE.create(wall),
                TessellatorLibTess2.INSTANCE.getINSTANCE(), RectanglesMergerTalvovo.INSTANCE, new WallsBuilder3DMesh() {

            @Override
            public void buildSide(@NotNull Vertex p1, @NotNull Vertex p2, @NotNull Vertex p3, boolean outside) {
                (outside ? sideOutside : sideInside).add(p2, p1, p3);
            }

            @Override
            public void buildClose(@NotNull Vertex p1, @NotNull Vertex p2, @NotNull Vertex p3) {
                sidesClose.add(p3, p2, p1);//invert triangles direction
            }

        }).build() == null) return false;

        // Shaders are written only after the build has succeeded, so a wall that produced no
        // geometry leaves no shader behind.
        final String shaderOutside = createWallSideShader(data, wall, true);
        final String shaderInside = createWallSideShader(data, wall, false);

        ToCyclesProject.ItemConverterData dataLayout = new ToCyclesProject.ItemConverterData(data.builder, data.state, data.item, data.zOffset);

        // The three create calls must stay between begin and end so the meshes are emitted inside
        // the item's layout wrapping.
        converterLayout.begin(data);

        sidesClose.create(dataLayout.builder, SHADER_WALL_CLOSE);
        sideOutside.create(dataLayout.builder, shaderOutside);
        sideInside.create(dataLayout.builder, shaderInside);

        converterLayout.end(data);

        return true;
    }
}

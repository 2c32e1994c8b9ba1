/*
 * Turns a ground area's wall outline into floor and ceiling polygons and hands each one to a
 * caller-supplied PolygonBuilder callback. The constructor copies what it needs from the item into
 * an Info: materials, room height and floor flags. build() triangulates the bottom path of the
 * walls info, and for rooms also a second outline made from each wall's bottom start and end
 * points, then passes both arrays to the floor and ceiling steps. Those steps pick the height, the
 * facing and double-siding, and buildPolygon drops any null or empty triangulation or null
 * material before calling the callback.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.helper.HelperGround;

import java.util.ArrayList;
import java.util.List;

public class BuilderGround {
    /**
     * Left non-private so same-package builders can read the materials to preload their textures.
     */
    protected final Info data;
    private final PolygonBuilder builder;

    public BuilderGround(ItemGround groundArea, boolean isFloorZero, boolean isActiveFloor, boolean buildFloor, boolean buildCeiling, boolean addEpsilon, PolygonBuilder builder) {
        this.data = new Info(groundArea, isFloorZero, isActiveFloor, buildFloor, buildCeiling, addEpsilon);
        this.builder = builder;
    }

    /**
     * Immutable values read from the item at construction; later changes to the item do not reach
     * an existing builder.
     */
    public static class Info {
        private final float floorCeilingOffset;
        protected final ItemMaterial material;
        protected final ItemMaterial materialCeiling;
        private final boolean isOnActiveFloor;
        private final boolean firstFloor;
        private final boolean buildFloor;
        private final boolean buildCeiling;
        private final WallsInfo wallsInfo;
        private final boolean forRoom;

        private final float height;

        public Info(ItemGround item, boolean firstActiveFloor, boolean isOnActiveFloor, boolean buildFloor, boolean buildCeiling, boolean addEpsilon) {
            this.firstFloor = firstActiveFloor;
            this.isOnActiveFloor = isOnActiveFloor;
            this.buildFloor = buildFloor;
            this.buildCeiling = buildCeiling;
            // With addEpsilon the floor is raised and the ceiling lowered by this amount, e.g. a
            // room of height 250 gets its floor at 0.1 and its ceiling at 249.9.
            this.floorCeilingOffset = addEpsilon ? 0.1f : 0;
            this.wallsInfo = item.getWallsInfo();

            if (item instanceof ItemRoom) {
                ItemRoom room = (ItemRoom) item;

                this.forRoom = true;
                // A hidden ceiling gives a null material, which makes buildCeiling emit nothing;
                // otherwise the first room material is used for the ceiling.
                this.materialCeiling = room.getCeilingHidden() ? null : room.getMaterials()[0];
                // A hidden floor is still built, but with a newly made material instead of the
                // item's floor material.
                this.material = room.getFloorHidden() ? new ItemMaterial("floor", 0) : item.getMaterialFloor();
                this.height = room.height;
            } else {
                // Non-room grounds have no ceiling material and zero height, so buildCeiling never
                // emits anything for them.
                this.forRoom = false;
                this.material = item.getMaterialFloor();
                this.materialCeiling = null;
                this.height = 0;
            }
        }
    }

    /**
     * Floor material first, then the ceiling material, which may be null.
     */
    public ItemMaterial[] getMaterials() {
        return new ItemMaterial[]{data.material, data.materialCeiling};
    }

    protected void build(float[] arrayTriangulation, float[] arrayTriangulationFromPath, ItemMaterial materlial, ItemMaterial materialCeiling) {

        if (data.buildFloor) {
            buildFloor(arrayTriangulation, arrayTriangulationFromPath, materlial);
        }
        if (data.buildCeiling) {
            buildCeiling(arrayTriangulation, arrayTriangulationFromPath, materialCeiling);
        }
    }


    public void build() {

        // Without walls info there is no outline to triangulate, so nothing is emitted.
        if (data.wallsInfo == null) {
            return;
        }

        // Triangulation arrays are flat x/z pairs, six floats per triangle, as the callback in
        // Model3DBuilderGround reads them; a null or empty result stops both floor and ceiling.
        float[] arrayTriangulation = HelperGround.triangulate(data.wallsInfo.getPath(WallsInfoWall.Side.Bottom));
        if (arrayTriangulation == null || arrayTriangulation.length <= 0) {
            return;
        }

        float[] arrayTriangulationFromPath = null;
        if (data.forRoom) {
            Vector2 v = new Vector2();
            List<Vector2> path = new ArrayList<Vector2>();

            for (WallsInfoWall wallsInfoWall : data.wallsInfo.get()) {
                // Null walls are skipped, so they add no points to the outline.
                if (wallsInfoWall == null) {
                    continue;
                }

                // Relies on Java evaluating arguments left to right: v.set runs first, so v.y is
                // read from the point just set. Each wall adds its own start and end, so shared
                // corners appear twice in the path.
                path.add(new Vector2(v.set(wallsInfoWall.getBottom().getStart()).x, v.y));
                path.add(new Vector2(v.set(wallsInfoWall.getBottom().getEnd()).x, v.y));
            }

            arrayTriangulationFromPath = HelperGround.triangulate(path.toArray(new Vector2[0]));
        }

        build(arrayTriangulation, arrayTriangulationFromPath, data.material, data.materialCeiling);
    }

    private void buildCeiling(float[] arrayTriangulation, float[] arrayTriangulationFromPath, ItemMaterial materialCeiling) {
        // Needs a room, a ceiling material and a positive height; a non-room ground fails the
        // first test.
        if (data.forRoom && materialCeiling != null && data.height > 0) {
            float height = data.height - data.floorCeilingOffset;

            // Off the active floor, the wall-point outline is also emitted at ceiling height
            // facing up, as seen from above.
            if (!data.isOnActiveFloor) {
                buildPolygon(arrayTriangulationFromPath, materialCeiling, height, false, false);
            }

            buildPolygon(arrayTriangulation, materialCeiling, height, true, false);
        }
    }

    private void buildFloor(float[] arrayTriangulation, float[] arrayTriangulationFromPath, ItemMaterial material) {

        // A room above the first floor also gets the wall-point outline at floor height facing
        // down, as seen from below.
        if (data.forRoom && !data.firstFloor) {
            buildPolygon(arrayTriangulationFromPath, material, data.floorCeilingOffset, /*ceiling*/true, false);
        }
        // The main floor faces up and is double-sided only for non-room grounds that are not on
        // the first floor.
        buildPolygon(arrayTriangulation, material, data.floorCeilingOffset, /*ceiling*/false, /*double face if*/ (!data.forRoom && !data.firstFloor));
    }

    private void buildPolygon(float[] arrayTriangulation, ItemMaterial material, float height, boolean ceiling, boolean doubleFace) {
        if (arrayTriangulation != null && arrayTriangulation.length > 0 && material != null) {
            builder.buildPolygon(arrayTriangulation, material, height, ceiling, doubleFace);
        }
    }

    /**
     * Receives one triangulated polygon with its material, height, facing and double-sided flag.
     */
    public interface PolygonBuilder {
        void buildPolygon(float[] arrayTriangulation, ItemMaterial material, float height, boolean ceiling, boolean doubleFace);
    }
}

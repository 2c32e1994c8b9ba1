/*
 * Models a floor area bounded by a closed loop of walls and owns a single floor material.
 * Construction fills gaps between consecutive walls by inserting extra wall copies. setWalls
 * instead moves each wall's start onto the previous wall's end, and splitWall returns a new wall
 * list without touching the current one. Wall geometry info is built lazily by WallsBuilder and
 * cached until resetWalls, which also pushes the info into each wall and refreshes the ground
 * drawable.
 */
package com.obrera.library.model.item;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.obrera.library.math.Vector2;
import com.obrera.library.walls.WallsBuilder;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableGround;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ItemGround extends Item{

    /**
     * Always named "floor"; setMaterialFloor and the copy constructor keep this name whatever the
     * incoming material is called.
     */
    protected ItemMaterial materialFloor = new ItemMaterial("floor");
    protected ItemWall[] walls = null;

    /**
     * Lazy cache for getWallsInfo; null means it must be rebuilt from walls.
     */
    private WallsInfo wallsInfo = null;

    public ItemGround(String name, ItemWall[] walls, ItemFloor parent, ProviderUid uidProvider) {
        super(name);
        this.walls = createWallsAddHidden(walls, uidProvider);
        setParentItem(parent);
    }

    /**
     * Copies the array but not the walls: each wall object is re-parented and its points are moved
     * in place. From the second wall on, points[0] takes the previous wall's (false, false) point,
     * and the last wall's points[1] takes the first wall's (false, true) point, closing the loop;
     * with one wall no point is moved.
     */
    private ItemWall[] createWalls(ItemWall[] walls){
        final Vector2 buff = new Vector2();
        final int length = walls.length;
        final ItemWall[] walls1 = new ItemWall[length];
        System.arraycopy(walls, 0, walls1, 0, walls.length);
        for(int i=0; i<length; i++){
            final ItemWall wall = walls1[i];

            wall.setParentItem(this);

            if(i > 0){
                walls1[i - 1].getPoint(buff, false, false);
                wall.getPoints()[0].setPoint(buff.x, buff.y);

                if(i == length - 1){
                    walls1[0].getPoint(buff, false, true);
                    wall.getPoints()[1].setPoint(buff.x, buff.y);
                }
            }
        }
        return walls1;
    }

    /**
     * Walks the walls as a ring, so the first wall is compared with the last. When a wall's
     * (false, true) point differs from the previous wall's (false, false) point, a copy spanning
     * that gap is inserted just before it, so the result can hold up to twice as many walls. The
     * input walls are re-parented in place; an empty input gives an empty array.
     */
    private ItemWall[] createWallsAddHidden(ItemWall[] walls, ProviderUid uidProvider){
        final Vector2 point1 = new Vector2();
        final Vector2 point2 = new Vector2();
        final List<ItemWall> walls1 = new LinkedList<>();
        for(int i=0; i<walls.length; i++) {
            final int indexPrevious = i == 0 ? walls.length - 1 : i - 1;
            final ItemWall wall = walls[i];

            wall.getPoint(point1, false, true);
            wall.setParentItem(this);
            walls[indexPrevious].getPoint(point2, false, false);

            if(point1.equals(point2)) {
                walls1.add(wall);
                continue;
            }

            // The copy keeps the wall's other settings and gets its own uid from the provider;
            // only its two points are moved to span the gap.
            final ItemWall wallHidden = new ItemWall(wall, uidProvider);
            final ItemPoint[] points = wallHidden.getPoints();

            points[0].setPoint(point2.x, point2.y, false);
            points[1].setPoint(point1.x, point1.y, false);
            wallHidden.setParentItem(this);

            walls1.add(wallHidden);
            walls1.add(wall);
        }
        return walls1.toArray(new ItemWall[0]);
    }

    /**
     * Cuts a wall in two at its midpoint, e.g. ends (0,0) and (4,0) give a difference of length 4,
     * normalised and scaled by 2 to (2,0), plus the start gives (2,0). The halves reuse the
     * original end ItemPoint objects and each gets its own new midpoint point, so four uids are
     * drawn.
     */
    private ItemWall[] splitWallOnMiddle(@NonNull ItemWall item, ProviderUid uidProvider){
        final ItemPoint[] points = item.getPoints();
        final Vector2 point1 = points[0].getPoint(new Vector2(), false);
        final Vector2 point2 = points[1].getPoint(new Vector2(), false);
        final Vector2 pointDiff = new Vector2(point2).sub(point1);
        final float len = pointDiff.len();
        pointDiff.nor().scl(0.5f * len);
        pointDiff.add(point1);

        final ItemWall wall1 = new ItemWall(uidProvider.createUid(), points[0], new ItemPoint(uidProvider.createUid(), pointDiff));
        final ItemWall wall2 = new ItemWall(uidProvider.createUid(), new ItemPoint(uidProvider.createUid(), pointDiff), points[1]);
        final ItemWall[] walls = new ItemWall[] { wall1, wall2 };

        // Both halves take this ground's layout rather than the original wall's.
        final ItemLayout layout = getLayout(new ItemLayout());
        final ItemMaterial[] materials = item.getMaterials();

        for(ItemWall wall : walls){
            wall.hidden = item.hidden;
            wall.thickness = item.thickness;
            wall.setMaterials(materials);
            wall.setParentItem(this);
            wall.setLayout(layout);
        }

        return walls;
    }

    /**
     * Builds a new wall list in which every wall equal to item is replaced, in place, by its two
     * halves; this.walls is left unchanged. The pair holds the full list and the halves, with null
     * halves when no wall matched.
     */
    public Pair<ItemWall[], ItemWall[]> splitWall(@NonNull ItemWall item, ProviderUid uidProvider){
        ItemWall[] newWalls2 = null;
        final List<ItemWall> walls1 = new ArrayList<>();
        for(ItemWall wall1 : walls){
            if(!item.equals(wall1)) {
                walls1.add(wall1);
                continue;
            }

            // A ground with a single wall also keeps a copy of that wall, placed before the
            // halves.
            if(walls.length == 1){
                final Vector2 buff = new Vector2();
                final ItemWall wall = new ItemWall(wall1, uidProvider);
                final ItemPoint[] points = wall.getPoints();

                // The getPoint call in the first argument fills buff before buff.y is read, so x
                // and y come from the same point.
                points[0].setPoint(wall1.getPoint(buff, false, false).x, buff.y);
                points[1].setPoint(wall1.getPoint(buff, false, true).x, buff.y);

                walls1.add(wall);
            }

            newWalls2 = splitWallOnMiddle(wall1, uidProvider);
            Collections.addAll(walls1, newWalls2);
        }

        return new Pair<>(walls1.toArray(new ItemWall[0]), newWalls2);
    }

    /**
     * The ground drawable is the only entry, at index 0, which resetWalls, setMaterialFloor and
     * setWalls cast to DrawableGround.
     */
    @Override
    protected DrawablesEditor createDrawables() {
        final DrawableGround drawable = new DrawableGround(this);
        drawable.setMaterial(materialFloor);
        return DrawablesEditor.create(new DrawableEditor[]{ drawable });
    }

    /**
     * Returns a copy, whereas getMaterials hands out the stored instance itself.
     */
    public ItemMaterial getMaterialFloor() {
        return new ItemMaterial(materialFloor);
    }

    public Map<String, ItemMaterial> getMaterialMap() {
        final Map<String, ItemMaterial> map = new HashMap<>();
        map.put("floor", new ItemMaterial(materialFloor));
        return map;
    }

    @Override
    public ItemMaterial[] getMaterials(){
        return new ItemMaterial[]{ materialFloor };
    }

    public WallsInfoWall getWallInfo(ItemWall item){
        return getWallsInfo().get(item);
    }

    /**
     * Built on first use from the current walls and reused until resetWalls clears it.
     */
    public WallsInfo getWallsInfo(){
        if(wallsInfo == null){
            wallsInfo = WallsBuilder.INSTANCE.build(walls);
        }
        return wallsInfo;
    }

    @Override
    protected void onLayoutChanged(ItemLayout layout){
        super.onLayoutChanged(layout);
        // Skips the walls while no wall array is set.
        if(walls == null) return;
        for(ItemWall wall : walls){
            wall.setLayout(layout);
        }
    }

    public void resetDrawables(){
        resetDrawable();
        for(ItemWall wall : walls){
            wall.resetDrawable();
        }
    }

    /**
     * Clearing the cache first forces a rebuild from the current walls; each built entry is then
     * handed back to its wall through updateInfo, and the ground drawable is reset only once it
     * exists.
     */
    public void resetWalls(){
        wallsInfo = null;
        WallsInfo walls1 = getWallsInfo();
        if(walls1 != null)
            for(WallsInfoWall wall : walls1.get())
                ((ItemWall) wall.getWall()).updateInfo(wall);

        DrawablesEditor drawables = getDrawables();
        if(drawables != null)
            ((DrawableGround) drawables.list[0]).reset();
    }

    public void setMaterialFloor(ItemMaterial value) {
        // Keeps the current name, so the floor material stays named "floor".
        materialFloor = new ItemMaterial(value, this.materialFloor.name);
        DrawablesEditor drawables = getDrawables();
        if(drawables != null && value != null)
            ((DrawableGround) drawables.list[0]).setMaterial(materialFloor);
    }

    public void setWalls(ItemWall[] walls){
        // Passing the array already held skips createWalls, so its points are not moved again; the
        // wall info is still rebuilt and the drawable reset.
        if(this.walls != walls) this.walls = createWalls(walls);
        resetWalls();
        DrawablesEditor drawables = getDrawables();
        if(drawables != null)
            ((DrawableGround) drawables.list[0]).reset();
    }

    @Override
    public ItemWall[] getChildren(){
        return walls;
    }


    /**
     * Deep copy: each wall is copied with new uids from the provider and re-parented to the copy,
     * while the parent item is shared with the source.
     */
    public ItemGround(ItemGround item, ProviderUid uidProvider){
        super(item, uidProvider);

        // This placeholder only supplies the "floor" name for the copied material.
        materialFloor = new ItemMaterial("floor");
        materialFloor = new ItemMaterial(item.materialFloor, materialFloor.name);

        if(item.walls != null){
            walls = new ItemWall[item.walls.length];
            for(int i=0; i<walls.length; i++){
                walls[i] = new ItemWall(item.walls[i], uidProvider);
                walls[i].setParentItem(this);
            }
        }
        setParentItem(item.getParentItem());
    }
}

/*
 * Wraps one item with the builder the factory chose for it and holds the Model3DInstance built
 * from it. create expands an item into entries: five wall parts for a wall, floor and ceiling for
 * a room, one entry for anything else. Callers run buildBackground to preload assets, then build;
 * get returns the built instance or, for ItemNs items, a placeholder that shows a completed
 * replacement entry's model in the meantime. An entry counts as complete once build has run or
 * when the factory gave no builder, even if no model resulted.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Application;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.walls.WallsBuilder3D;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

import java.util.Collections;
import java.util.List;

public class Model3DBuilderInstance {
    private final Model3DBuilder builder;
    private Model3DInstance instance = null;
    private final Item item;
    private boolean complete = false;
    private Model3DInstance placeholder = null;
    private final float zOffset;

    private Model3DBuilderInstance(Item item, Model3DBuilderFactory builderFactory, boolean isActiveFloor, float zOffset, boolean isCeiling, WallsBuilder3D.WallPart part) {
        this.zOffset = zOffset;
        this.builder = builderFactory.factory(item, zOffset, isActiveFloor, isCeiling, part);
        // With no builder there is nothing to wait for, so the entry is complete at once.
        if (this.builder == null) {
            this.complete = true;
        }
        this.item = item;
    }

    public static void create(List<Model3DBuilderInstance> list, @NonNull Item item, Model3DBuilderFactory builderFactory, boolean isActiveFloor, float zOffset) {
        if (item instanceof ItemWall) {
            // Each wall part gets its own entry and builder, so each produces a separate model.
            Collections.addAll(list,
                    new Model3DBuilderInstance(item, builderFactory, isActiveFloor, zOffset, false, WallsBuilder3D.WallPart.AllExceptSides),
                    new Model3DBuilderInstance(item, builderFactory, isActiveFloor, zOffset, false, WallsBuilder3D.WallPart.SideIndoor),
                    new Model3DBuilderInstance(item, builderFactory, isActiveFloor, zOffset, false, WallsBuilder3D.WallPart.SideOutdoor),
                    new Model3DBuilderInstance(item, builderFactory, isActiveFloor, zOffset, false, WallsBuilder3D.WallPart.CloseStart),
                    new Model3DBuilderInstance(item, builderFactory, isActiveFloor, zOffset, false, WallsBuilder3D.WallPart.CloseEnd)
            );

        } else {
            list.add(new Model3DBuilderInstance(item, builderFactory, isActiveFloor, zOffset, false, WallsBuilder3D.WallPart.All));
            if (item instanceof ItemRoom) {
                // A room gets a second entry with isCeiling set, building its ceiling apart from
                // its floor.
                list.add(new Model3DBuilderInstance(item, builderFactory, isActiveFloor, zOffset, true, WallsBuilder3D.WallPart.All));
            }
        }
    }

    public static Model3DBuilderInstance createBuilderPlaceholder() {
        // The placeholder entry has a null item, and its factory ignores every argument and always
        // returns Model3DBuilderPlaceholder.
        return new Model3DBuilderInstance(null, new Model3DBuilderFactory() {
            @Override
            public Model3DBuilder factory(Item item, float zOffset, boolean isActiveFloor, boolean isCeiling, WallsBuilder3D.WallPart part) {
                return new Model3DBuilderPlaceholder();
            }
        }, false, 0, false, WallsBuilder3D.WallPart.All);
    }

    public void build(Application gdx, AssetManager3D assets) {
        // A null model leaves instance null while still marking the entry complete, so a later
        // call runs the builder again.
        if (builder != null && instance == null) {
            Model3D model = assets.registerModel(builder.build(gdx, assets));
            if (model != null) {
                instance = new Model3DInstance(gdx, builder, item, model, zOffset, assets, false);
            }
            complete = true;
        }
    }

    public void buildBackground(AssetManager3D assets) {
        if (builder != null && instance == null) {
            builder.buildBackground(assets);
        }
    }

    /*
    Returns the built instance; until then, for ItemNs items, a placeholder that uses the replacement's model
     */
    public Model3DInstance get(Application gdx, @NonNull Model3DBuilderInstance replacement, AssetManager3D assets) {
        if (instance != null) {
            return instance;
        }
        // The placeholder is made at most once, and only after the replacement entry has finished
        // building.
        if (builder != null && placeholder == null) {
            if (replacement.getIsComplete()) {
                if (item instanceof ItemNs) {
                    // The placeholder reuses the replacement's builder and model but keeps this
                    // entry's item and zOffset.
                    placeholder = new Model3DInstance(gdx, replacement.builder, item, replacement.getModelInstance().model, zOffset, assets, false);
                }

            }
        }
        // Null for items other than ItemNs, and until the replacement is complete.
        return placeholder;
    }

    public Model3DBuilder getBuilder() {
        return builder;
    }

    public boolean getIsComplete() {
        return complete;
    }

    public Item getItem() {
        return item;
    }

    public Model3DInstance getModelInstance() {
        return instance;
    }


}

/*
 * Gives edit actions the project tree, the editor helper and one scene, chosen by the constructor:
 * the 2D one leaves scene3D and manager null, the 3D one leaves scene2D null. Actions find items
 * by uid through getItem, which searches the tree depth-first and caches the last item found.
 */
package com.obrera.library.widget.editor.editaction;

import androidx.annotation.NonNull;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;
import com.obrera.library.widget.editor.helper.HelperEditor;

public class EditActionProvider {
    public final ItemProject itemProject;
    public final BuiltInDataManager builtInDataManager;
    public final Scene2D scene2D;
    public final Scene3D scene3D;
    public final AssetManager3D manager;
    public final HelperEditor helper;
    private Item item = null;

    public EditActionProvider(ItemProject itemProject, BuiltInDataManager builtInDataManager, Scene2D scene2D, @NonNull HelperEditor helper) {
        this.itemProject = itemProject;
        this.scene2D = scene2D;
        this.builtInDataManager = builtInDataManager;

        this.scene3D = null;
        this.manager = null;
        this.helper = helper;
    }

    /**
     * Returns the cached item when its uid matches, otherwise searches again; a null result makes
     * the next call search again. The cast is unchecked, so a caller assigning to the wrong item
     * type gets ClassCastException.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Item> T getItem(String uid) {
        if(this.item == null || !uid.equals(this.item.getUid())) {
            this.item = getItem(uid, itemProject);
        }

        return (T) this.item;
    }

    /**
     * Pre-order depth-first search: checks the parent, then each child subtree in order, and
     * returns the first match. For example, project, then floor, then room finds the room after
     * checking the project and the floor; a null uid or parent gives null.
     */
    private Item getItem(String uid, Item itemParent) {

        if(itemParent == null) {
            return null;
        }

        if(uid == null) {
            return null;
        }

        if(uid.equals(itemParent.getUid())) {
            return itemParent;
        }

        final Item[] children = itemParent.getChildren();

        if(children == null) {
            return null;
        }

        for(Item i: children) {
            final Item item = getItem(uid, i);

            if(item != null) {
                return item;
            }
        }

        return null;
    }

    public EditActionProvider(ItemProject itemProject, BuiltInDataManager builtInDataManager, Scene3D scene3D, AssetManager3D manager, @NonNull HelperEditor helper) {
        this.itemProject = itemProject;
        this.scene3D = scene3D;
        this.manager = manager;
        this.helper = helper;
        this.builtInDataManager = builtInDataManager;

        this.scene2D = null;
    }
}

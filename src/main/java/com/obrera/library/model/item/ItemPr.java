/*
 * Box primitive whose size is the inherited size scaled by 100 and whose drawable renders only the
 * first material. setMaterial copies a material into every slot or into the first slot with the
 * same name, always keeping each slot's original name. It then calls setMaterials, which pushes
 * slot 0 to any existing drawable.
 */
package com.obrera.library.model.item;

import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablePr;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

public class ItemPr extends Item {
    public enum Type {box}

    public Type type = Type.box;
    public int textureMapping = 100;

    /**
     * Null until setMaterials is called. While it is null or empty, createDrawables returns null
     * and setMaterial does nothing.
     */
    private ItemMaterial[] materials = null;

    @Override
    public Vector2 getSize(Vector2 out, boolean layout) {
        // For example, an inherited size of (1.5, 2) becomes (150, 200).
        return super.getSize(out, layout).scl(100, 100);
    }

    @Override
    public ItemMaterial[] getMaterials() {
        return materials;
    }

    public ItemPr(String id) {
        super(id);
    }

    @Override
    protected DrawablesEditor createDrawables() {
        return (materials == null || materials.length <= 0) ? null : DrawablesEditor.create(
                new DrawableEditor[]{new DrawablePr(materials[0])}
        );
    }

    public void setMaterial(ItemMaterial material) {
        if (materials == null) return;

        // The name "all" targets every slot. Any other name replaces only the first slot whose
        // name equals it.
        if ("all".equals(material.name)) for (int i = 0; i < materials.length; i++)
            materials[i] = new ItemMaterial(material, materials[i].name);
        else for (int i = 0; i < materials.length; i++)
            if (materials[i].name.equals(material.name)) {
                materials[i] = new ItemMaterial(material, materials[i].name);
                break;
            }

        // The array is reassigned to itself only so that the drawable receives the new slot 0.
        setMaterials(materials);
    }

    public void setMaterials(ItemMaterial[] materials) {
        this.materials = materials;

        DrawablesEditor drawables = getDrawables();
        // Assumes the first drawable is the DrawablePr built by createDrawables.
        if (drawables != null && materials.length > 0)
            ((DrawablePr) drawables.list[0]).setMaterial(this.materials[0]);
    }

    public ItemPr(ItemPr source, ProviderUid providerUid) {
        super(source, providerUid);
        setMaterials(ItemMaterial.clone(source.getMaterials()));
    }
}

/*
 * Represents a model-backed item whose slot-indexed material array starts from ItemMaterial.clone
 * of the Model2D's materials and can then be overridden by a material set or by individual edits.
 * The chosen set's sku is kept in the stored JSON under "art". setMaterialSet writes that key, and
 * getMaterialSet and setStored read it back. Whether a slot is editable depends on the data
 * manager's texture flag or on a material-name pattern. createDrawables passes the materials field
 * to the drawable model, and the copy constructor deep-copies stored through its JSON text.
 */
package com.obrera.library.model.item;

import androidx.annotation.NonNull;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableModel;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemNs extends Item {

    private boolean closed = false;
    private String attachedTo = null;

    protected Model2D model;

    private String modelId;
    /**
     * Indexed by ItemMaterial.position. Its length is fixed at construction, and both setters skip
     * any position at or beyond it.
     */
    private final ItemMaterial[] materials;

    /**
     * Stays null until a material set is applied after construction or setStored is called. Its
     * "art" key names the sku of the active material set.
     */
    private JSONObject stored = null;

    public ItemNs(String id, String modelId, @NonNull Model2D model) {
        super(id);
        this.model = model;
        this.modelId = modelId;
        materials = ItemMaterial.clone(model.materials);

        // The default set is applied to the slots, but stored is then cleared so a new item
        // carries no "art" key; getMaterialSet still resolves to the default through its fallback.
        if (model.materialSets != null && model.materialSets.get() != null) {
            setMaterialSet(model.materialSets.getDefault());
            stored = null;
        }
    }

    public String getAttachedTo() {
        return attachedTo;
    }

    /**
     * Open bounds are returned unless closed is requested and the model actually has boundsClosed,
     * so passing true for a model without closed bounds gives model.bounds.
     */
    public int[] getBounds(boolean closed) {
        return closed && hasClosedModel() ? model.boundsClosed : model.bounds;
    }

    public boolean getClosed() {
        return closed;
    }

    public ItemMaterialSet getMaterialSet() {
        if (model.materialSets == null) return null;

        // A missing key, an sku unknown to the model's sets, or a JSON error all fall through to
        // the default set.
        if (stored != null && stored.has("art")) try {
            ItemMaterialSet set = model.materialSets.get(stored.getString("art"));
            if (set != null)
                return set;
        } catch (JSONException e) {
            /* ignored */
        }

        return model.materialSets.getDefault();
    }

    public ItemMaterialSets getMaterialSets() {
        return model.materialSets;
    }

    @Override
    public ItemMaterial[] getMaterials() {
        return materials;
    }

    /**
     * Matches lowercased names that start with "color" or "chrome", optionally after digits and
     * one or two underscores. For example "2__chrome_trim" and "color" match, but "metal_color"
     * does not, because the prefix may hold only digits and underscores.
     */
    private final Pattern MATERIAL_EDITABLE = Pattern.compile("^([0-9]+_{1,2}|)(color|chrome).*$");

    /**
     * A texture the data manager reports as editable is enough. Otherwise the name must match
     * MATERIAL_EDITABLE, and a null name counts as not editable.
     */
    private boolean isMaterialEditable(ItemMaterial material, BuiltInDataManager dataManager) {
        if (!dataManager.getIsTextureEditable(material.texture)) {
            String name = material.name;
            if (name == null || !MATERIAL_EDITABLE.matcher(name.toLowerCase(Locale.ENGLISH)).matches())
                return false;
        }
        return true;
    }

    /**
     * Keeps slot order but drops non-editable slots, so the result can be shorter than materials
     * and its indexes need not equal positions.
     */
    public ItemMaterial[] getMaterialsEditable(BuiltInDataManager builtInDataManager) {
        List<ItemMaterial> out = new ArrayList<>();

        for (ItemMaterial material : materials)
            if (isMaterialEditable(material, builtInDataManager))
                out.add(material);

        return out.toArray(new ItemMaterial[0]);
    }

    public Model2D getModel() {
        return model;
    }

    public boolean getModelDoubleSided() {
        return model.doubleSided;
    }

    public String getModelId() { return modelId; }

    /**
     * Reads the open bounds only, regardless of the closed flag.
     */
    public Vector3 getSize(Vector3 out) {
        int[] bounds = model.bounds;
        out.set(bounds[0], bounds[1], bounds[2]);
        return out;
    }

    public com.obrera.library.math.Vector3 getSize(com.obrera.library.math.Vector3 out) {
        int[] bounds = model.bounds;
        out.set(bounds[0], bounds[1], bounds[2]);
        return out;
    }

    /**
     * The model stores half extents, so the base size is scaled by twice each value. For example,
     * size2DHalf (30, 40) multiplies it by (60, 80).
     */
    @Override
    public Vector2 getSize(Vector2 out, boolean withLayout) {
        out = super.getSize(out, withLayout);
        int[] size = model.size2DHalf;
        out.scl(size[0] * 2, size[1] * 2);
        return out;
    }

    public JSONObject getStored() {
        return stored;
    }

    public boolean hasClosedModel() {
        return model.boundsClosed != null;
    }

    public void setAttachedTo(String attachedTo) {
        this.attachedTo = attachedTo;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * A null set or a set without materials changes nothing, including stored. Otherwise each
     * entry replaces the slot at its position, null and out-of-range entries are skipped, and the
     * set's sku is recorded under "art".
     */
    public void setMaterialSet(ItemMaterialSet materialSet) {
        if (materialSet == null || materialSet.materials == null)
            return;

        for(ItemMaterial materialSetMaterial: materialSet.materials) {
            if (materialSetMaterial == null) continue;
            if (materialSetMaterial.position >= materials.length)
                continue;
            materials[materialSetMaterial.position] = materialSetMaterial;
        }

        if (stored == null) stored = new JSONObject();

        try {
            stored.put("art", materialSet.sku);
        } catch (JSONException ex) {
            /* ignored */
        }
    }

    /**
     * Editability is checked on the material currently in the target slot, not on the incoming
     * one. A locked slot therefore stays locked whatever replaces it.
     */
    public void setMaterials(ItemMaterial[] materials, BuiltInDataManager builtInDataManager) {
        for (ItemMaterial material : materials) {
            if (material == null) continue;
            if (material.position >= this.materials.length)
                continue;
            if (!isMaterialEditable(this.materials[material.position], builtInDataManager))
                continue;
            this.materials[material.position] = material;
        }
    }

    /**
     * Assigning a non-null object reapplies the set named by its "art" key, or the default set.
     * This also rewrites "art" to that set's sku.
     */
    public void setStored(JSONObject stored) {
        this.stored = stored;

        if (stored != null)
            setMaterialSet(getMaterialSet());
    }

    @Override
    protected DrawablesEditor createDrawables() {
        return model == null ? null : DrawablesEditor.create(
                new DrawableEditor[]{createDrawableModel(model, materials)}
        );
    }

    /**
     * Overridable hook that lets subclasses supply a different drawable for the same model and
     * materials.
     */
    protected DrawableModel createDrawableModel(Model2D model, ItemMaterial[] materials) {
        return new DrawableModel(model, materials, false);
    }

    /**
     * The model is shared by reference, materials are re-cloned, and stored is copied by reparsing
     * its string form. A parse error leaves stored null.
     */
    public ItemNs(ItemNs source, ProviderUid providerUid) {
        super(source, providerUid);
        model = source.model;
        modelId = source.modelId;
        closed = source.closed;
        attachedTo = source.attachedTo;

        materials = ItemMaterial.clone(source.materials);

        if (source.stored != null) try {
            stored = new JSONObject(source.stored.toString());
        } catch (JSONException e) {
            /* ignored */
        }

    }
}

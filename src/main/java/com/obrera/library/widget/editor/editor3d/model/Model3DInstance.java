/*
 * Wraps a libGDX ModelInstance for one editor item, placing it in the 3D scene from the item's
 * layout and offering renderable providers that yield every node part, only blended ones, or only
 * non-blended ones. The main constructor works out a vertical offset, retunes materials for ItemNs
 * items built from a model, and then computes the world transform and bounds in resetLayout.
 * resetLayout reuses static scratch objects shared by all instances, so every call runs under a
 * single static lock. setLayout stores a new layout on the item and recomputes the transform. The
 * copy constructor reuses another instance's data with a different ModelInstance.
 */
package com.obrera.library.widget.editor.editor3d.model;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.CubemapAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.helper.ItemLayout3DHelper;
import com.obrera.library.widget.editor.editor3d.TextureAttributeExtended;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilder;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderModel;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderPlaceholder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Model3DInstance {
    /**
     * Extra height added to zOffset for ItemPr items and for ItemNs items that are not windows,
     * only when the offset is positive and auto offset is not disabled.
     */
    private static final float Z_OFFSET_MODEL = 0.1f;

    /**
     * Orders by the integer before the first "__" in the id, and null ids or ids without "__"
     * count as 0. For example, "2__wood" sorts before "10__metal" because 2 - 10 is negative.
     */
    private static final Comparator<Material> comparator = (a, b) -> compare(a.id, b.id);
    private static final Comparator<ModelMaterial> comparatorModel = (a, b) -> compare(a.id, b.id);
    /**
     * Guards the static layout, vector, matrix and matrixTemp scratch objects, which every call to
     * resetLayout overwrites.
     */
    private static final Object lock = new Object();
    private static final ItemLayout layout = new ItemLayout();
    private static final Vector3 vector = new Vector3();
    private static final Matrix4 matrix = new Matrix4();
    private static final Matrix4 matrixTemp = new Matrix4();

    public final Model3D model;
    public final BoundingBox bounds;
    public final RenderableProvider provider;
    public final RenderableProvider providerTransparent;
    public final RenderableProvider providerOpaque;
    public final ModelInstance instance;
    public final float zOffset;
    public final boolean isGrid;
    public final boolean isObject;
    public final boolean placeholder;
    public final Item item;

    public Model3DInstance(Application app, Model3DBuilder builder, Item item, Model3D model, float zOffset, AssetManager3D manager, boolean disableFloorAutoOffset) {
        this.bounds = new BoundingBox();
        this.item = item;
        this.isGrid = item instanceof ItemGrid;
        this.isObject = (item instanceof ItemNs || item instanceof ItemPr);
        this.model = model;
        // Example: an ItemPr with zOffset 3 gets 3.1, an ItemWindow with zOffset 3 keeps 3, and
        // any item with zOffset 0 keeps 0.
        this.zOffset = !disableFloorAutoOffset && zOffset > 0 && (item instanceof ItemNs && !(item instanceof ItemWindow) || item instanceof ItemPr) ? zOffset + Z_OFFSET_MODEL : zOffset;
        this.instance = model.createModelInstance();
        this.placeholder = builder instanceof Model3DBuilderPlaceholder;

        // Materials are set up before resetLayout, so the cull face chosen there for mirrored
        // layouts overrides the default set in setInstanceMaterials.
        if (item instanceof ItemNs && builder instanceof Model3DBuilderModel && manager != null) {
            setInstanceMaterials(app, manager, ((Model3DBuilderModel)builder).getMaterials());
        }

        // A null item skips placement, so the transform stays as createModelInstance made it and
        // bounds stay empty.
        if (item != null) {
            resetLayout(this, this.zOffset);
        }

        // The three providers share this instance and differ only in the transparency filter:
        // true, false, or null for no filter.
        this.providerTransparent = new RenderableProviderInternal(this, true);
        this.providerOpaque = new RenderableProviderInternal(this, false);
        this.provider = new RenderableProviderInternal(this, null);
    }

    /**
     * Returns the difference of the two numeric prefixes, so a negative result puts a first.
     */
    private static int compare(String a, String b) {
        return (a != null && a.contains("__") ? Integer.valueOf(a.split("__")[0]) : 0) - (b != null && b.contains("__") ? Integer.valueOf(b.split("__")[0]) : 0);
    }

    /**
     * Sorts a copy, so the instance's own material order is untouched. Collections.sort is stable,
     * so materials with equal prefixes keep their original order.
     */
    private static Material[] getMaterials(Array<Material> materialArray) {
        List<Material> materials = new ArrayList<>();
        Collections.addAll(materials, materialArray.toArray(Material.class));
        Collections.sort(materials, comparator);
        return materials.toArray(new Material[0]);
    }

    /**
     * Sorts the given array in place and returns that same array.
     */
    public static ModelMaterial[] getModelMaterials(ModelMaterial[] materials) {
        Arrays.sort(materials, comparatorModel);
        return materials;
    }

    /**
     * Builds the matrix by left-multiplying, so its parts apply to the model in this order:
     * placeholder transform (or identity), then scale, rotation and translation. The layout's
     * second and third axes swap places, so layout depth becomes 3D height.
     */
    private static void resetLayout(Model3DInstance instance, float zOffset) {
        synchronized (lock) {
            ItemLayout3DHelper.item(instance.item, layout);

            // Swaps y and z. For example, a layout scale of (2, 3, 4) becomes (2, 4, 3) in 3D.
            layout.getScale(vector).set(vector.x, vector.z, vector.y);

            // A horizontal flip mirrors along 3D z, and a vertical flip mirrors along x.
            if (layout.isFlippedHorizontally()) {
                vector.z *= -1; // negate z
            }
            if (layout.isFlippedVertically()) {
                vector.x *= -1; // negate x
            }

            if (instance.placeholder) {
                ItemLayout3DHelper.transformPlaceholder(instance.item, matrix, matrixTemp);
            } else {
                matrix.idt();
            }

            matrix.mulLeft(matrixTemp.setToScaling(vector));

            layout.getRotation(vector);

            // Rotates about x, then about -y, then about z. When exactly one flip is set, the yaw
            // gets an extra 180 degrees to go with the single negated scale axis.
            matrix.mulLeft(matrixTemp.setToRotation(1, 0, 0, vector.x).rotate(0, -1, 0, (layout.isFlippedHorizontally() ^ layout.isFlippedVertically() ? 180 : 0) + vector.y).rotate(0, 0, 1, vector.z));

            layout.getPosition(vector).set(vector.x, vector.z, vector.y);

            // The floor offset is added in layout units before to3DScale converts the whole
            // position.
            vector.y += zOffset;

            matrix.mulLeft(matrixTemp.setToTranslation(ItemLayout.to3DScale(vector)));

            // One mirrored axis reverses triangle winding, so front faces are culled in place of
            // back faces. Two flips cancel out, hence the XOR. Ground items and double-sided
            // ItemNs items keep the culling set earlier.
            if (!(instance.item instanceof ItemGround) && (!(instance.item instanceof ItemNs) || !((ItemNs)instance.item).getModelDoubleSided())) {
                IntAttribute ia = IntAttribute.createCullFace(layout.isFlippedHorizontally() ^ layout.isFlippedVertically() ? GL20.GL_FRONT : GL20.GL_BACK);
                for (Material m : instance.instance.materials) {
                    m.set(ia);
                }
            }

            instance.instance.transform.set(matrix);
            // The world bounds are the model's local bounds passed through the same matrix as the
            // transform.
            instance.bounds.set(instance.model.bounds).mul(matrix);
        }
    }

    /**
     * First applies the item's material assignments, where each ItemMaterial.position indexes the
     * id-sorted material list and positions at or past its end are skipped. It then adjusts every
     * material according to markers in its lower-cased id and its blending state.
     */
    private void setInstanceMaterials(Application app, AssetManager3D manager, ItemMaterial[] materials) {
        boolean doubleSided = ((ItemNs)item).getModelDoubleSided();
        boolean windowWitGlass = item instanceof ItemWindow;

        if (materials != null) {
            Material[] sortedMaterials = getMaterials(instance.materials);

            for (ItemMaterial itemMaterial : materials) {
                int pos = itemMaterial.position;

                if (pos < sortedMaterials.length) {
                    Material source = sortedMaterials[pos];

                    if (source != null) {
                        manager.setMaterial(app, item, source, itemMaterial);
                    }
                }
            }
        }

        for (int i = 0; i < instance.materials.size; i++) {
            Material material = instance.materials.get(i);

            String id = material.id;

            if (id != null) {
                id = id.toLowerCase();

                // Leaf, flower and grid materials drop blending for an alpha test at 0.7, so
                // fragments below the cutoff are discarded rather than blended.
                if (id.contains("__leaf") || id.contains("__leaves") || id.contains("__flower") || id.contains("__grid")) {
                    material.remove(BlendingAttribute.Type);
                    material.set(FloatAttribute.createAlphaTest(0.7f));
                }

                // Chrome materials, and any blended material on a window, lose their diffuse
                // texture and get high shininess, white ambient light, and the environment cubemap
                // when the manager has one.
                if (id.contains("__chrome") || windowWitGlass && material.has(BlendingAttribute.Type)) {
                    material.remove(TextureAttribute.Diffuse);
                    material.set(FloatAttribute.createShininess(200));
                    material.set(ColorAttribute.createAmbient(Color.WHITE));

                    Cubemap map = manager.getEnvironmentMap();
                    if (map != null) {
                        material.set(new CubemapAttribute(CubemapAttribute.EnvironmentMap, map));
                    }
                }
            }

            // Wraps a plain diffuse TextureAttribute in TextureAttributeExtended. Attributes that
            // are already wrapped are left alone.
            if (material.has(TextureAttribute.Diffuse)) {
                TextureAttribute attr = (TextureAttribute)material.get(TextureAttribute.Diffuse);
                if (attr != null && !(attr instanceof TextureAttributeExtended)) {
                    material.set(new TextureAttributeExtended(attr));
                }
            }

            // Default culling: none for double-sided models, otherwise back faces. resetLayout may
            // replace this later.
            material.set(IntAttribute.createCullFace(doubleSided ? GL20.GL_NONE : GL20.GL_BACK));

            if (material.has(BlendingAttribute.Type)) {
                // The boolean libGDX constructor sets the depth mask, so blended materials still
                // test depth but stop writing to the depth buffer.
                material.set(new DepthTestAttribute(false));
            }
        }
    }

    /**
     * Fills the given box with local, untransformed bounds and returns it. Placeholders use bounds
     * derived from the item and the placeholder model's bounds.
     */
    public BoundingBox getModelBounds(BoundingBox bounds) {
        return bounds.set(placeholder ? ItemLayout3DHelper.placeholderBounds(item, model.bounds, new BoundingBox()) : model.bounds);
    }

    /**
     * Recomputes with the stored zOffset, which already includes any extra height from the
     * constructor.
     */
    public void setLayout(ItemLayout layout) {
        item.setLayout(layout);
        resetLayout(this, zOffset);
    }

    /**
     * Shares the source's item, model and BoundingBox object, so a relayout through either
     * instance rewrites the same bounds. Only an unfiltered provider is created here, and the
     * filtered providers stay null.
     */
    public Model3DInstance(Model3DInstance instance, ModelInstance modelInstance) {
        this.isGrid = instance.isGrid;
        this.isObject = instance.isObject;
        this.zOffset = instance.zOffset;
        this.placeholder = instance.placeholder;
        this.item = instance.item;
        this.instance = modelInstance;
        this.model = instance.model;
        this.bounds = instance.bounds;
        this.providerTransparent = null;
        this.providerOpaque = null;
        this.provider = new RenderableProviderInternal(this, null);
    }

    /**
     * Visits every node depth-first and adds a pooled Renderable for each enabled part that has a
     * material, filtered by transparency unless transparent is null.
     */
    private static class RenderableProviderInternal implements RenderableProvider {
        private final Model3DInstance instance;
        private final Boolean transparent;

        private RenderableProviderInternal(Model3DInstance instance, Boolean transparent) {
            this.instance = instance;
            this.transparent = transparent;
        }

        private void getRenderables(Node node, Array<Renderable> renderables, Pool<Renderable> pool) {
            if (node == null) {
                return;
            }

            for (int i = 0; i < node.parts.size; i++) {
                NodePart nodePart = node.parts.get(i);

                if (nodePart != null && nodePart.enabled) {
                    if (nodePart.material != null) {
                        if (transparent == null) {
                            renderables.add(this.instance.instance.getRenderable(pool.obtain(), node, nodePart));
                        } else {
                            // A part counts as transparent only if it has a BlendingAttribute
                            // whose blended flag is set. An attribute with blended false counts as
                            // opaque.
                            boolean isTransparent = (nodePart.material.has(BlendingAttribute.Type)) && ((BlendingAttribute)nodePart.material.get(BlendingAttribute.Type)).blended;

                            if (transparent && isTransparent || !transparent && !isTransparent) {
                                renderables.add(this.instance.instance.getRenderable(pool.obtain(), node, nodePart));
                            }
                        }
                    }
                }
            }

            // Recursion makes parts of nested child nodes reach the same output array.
            for (Node child : node.getChildren()) {
                getRenderables(child, renderables, pool);
            }
        }

        @Override
        public void getRenderables(Array<Renderable> renderables, Pool<Renderable> pool) {
            // Starts from each top-level node of the model instance.
            for (int i = 0; i < this.instance.instance.nodes.size; i++) {
                getRenderables(this.instance.instance.nodes.get(i), renderables, pool);
            }
        }
    }
}

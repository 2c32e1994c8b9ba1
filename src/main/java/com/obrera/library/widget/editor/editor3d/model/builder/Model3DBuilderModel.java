/*
 * Builds an item's model by loading it by id through AssetManager3D instead of assembling meshes.
 * The constructor picks a closed variant, an id with an "_0" suffix plus the closed bounds, when
 * the item is closed and has a closed model, and keeps a cloned set of materials. Failures in
 * buildBackground or build are caught instead of thrown and recorded as an ErrorMessageException
 * that callers can read.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.obrera.library.R;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

public class Model3DBuilderModel extends Model3DBuilder {
    private final int[] bounds;
    private final String modelId;
    private final ItemMaterial[] materials;
    private Throwable loadException = null;

    public Model3DBuilderModel(ItemNs item) {
        boolean isClosed = item.getClosed() && item.hasClosedModel();
        bounds = item.getBounds(isClosed);

        // For example, id "chair" in its closed state loads "chair_0".
        modelId = item.getModelId() + (isClosed ? "_0" : "");
        materials = ItemMaterial.clone(item.getMaterials());
    }

    private void setLoadException(Throwable exception) {
        // Only the first failure is kept; later ones are ignored.
        if (loadException != null) {
            return;
        }
        if (exception instanceof ErrorMessageException) {
            loadException = exception;
        } else {
            // Other exceptions are wrapped with the model id and their message.
            loadException = new ErrorMessageException(R.string.error_load_model_failed, new String[]{modelId, exception.getMessage()});
        }
    }

    @Override
    public Model3D build(Application gdx, AssetManager3D assets) {
        try {
            // On failure this returns null, which Model3DBuilderInstance treats as no model while
            // still marking the entry complete.
            return assets.loadModel(gdx, modelId);
        } catch (Throwable e) {
            setLoadException(e);
            return null;
        }
    }

    @Override
    public void buildBackground(AssetManager3D assets) {
        try {
            assets.loadTextures(materials);
            assets.loadModelBackground(modelId, bounds);
        } catch (Throwable e) {
            setLoadException(e);
        }
    }

    public Throwable getLoadException() {
        return loadException;
    }

    public ItemMaterial[] getMaterials() {
        return materials;
    }
}

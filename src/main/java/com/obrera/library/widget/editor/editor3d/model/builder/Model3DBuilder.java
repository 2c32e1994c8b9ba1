/*
 * Base for builders that produce a Model3D. A subclass's build calls builderStart, adds parts to
 * the shared builder field, then calls builderEnd, which finishes the model and clears the field.
 * buildBackground is a separate step for loading assets ahead of build.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.scene3d.RenderPlane;

public abstract class Model3DBuilder {
    protected ModelBuilder builder = null;

    public abstract Model3D build(Application gdx, AssetManager3D assets);

    public abstract void buildBackground(AssetManager3D assets);

    protected Model3D builderEnd() {
        return builderEnd(null);
    }

    protected void builderStart(Application gdx) {
        builder = new ModelBuilder(gdx);
        builder.begin();
    }

    protected Model3D builderEnd(RenderPlane plane) {
        Model model = builder.end();
        // Cleared so a finished builder is not reused; builderStart must run again before the next
        // build.
        builder = null;
        // A model with no meshes or no nodes yields null instead of an empty Model3D; otherwise
        // its bounding box is computed once here.
        return model != null && model.meshes.size > 0 && model.nodes.size > 0 ? new Model3D(model, model.calculateBoundingBox(new BoundingBox()), plane) : null;
    }
}

/*
 * Binds one texture source cell of the materials grid by handing the source, its project and its
 * title to the MaterialView. The rest of the binding belongs to MaterialsBaseAdapter, whose hook
 * onBindMaterialView this class overrides.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

/**
 * Grid of texture sources (textures or texture groups); each cell shows the source's image with
 * its title.
 */
public abstract class TextureSourcesAdapter<T extends TextureManager.TextureSource> extends MaterialsBaseAdapter<T> {

    /**
     * Both services go to the base adapter unchanged; this class keeps no state of its own.
     */
    public TextureSourcesAdapter(Formatter formatter, BitmapTargetManager bitmapTargetManager) {
        super(formatter, bitmapTargetManager);
    }

    @Override
    protected void onBindMaterialView(MaterialView materialView, TextureManager.TextureSource source, String title, ItemProject project, ItemRoom room) {
        // The room is not passed on, and the title goes after the project here, unlike the hook's
        // order.
        materialView.setTextureSource(source, project, title);
    }
}

/*
 * Shows the properties popup for a ground item, using only the material section for its floor
 * material under the path-or-lawn label, an empty View as content and no header views. The group
 * title follows the texture group. With none selected, it shows the item's title with ids and does
 * nothing on tap. Once a group is chosen, it shows that group's title, and tapping it goes back to
 * the materials.
 */
package com.obrera.library.widget.editor.popup.properties;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemUtilities;
import com.obrera.library.widget.editor.helper.HelperEditor;

public class ItemGroundPropertiesPopupView extends PropertiesPopupView<ItemGround> {

    @Override
    protected void resetHeaderViews() {
        // No headers
    }

    private void setTitle(TextureGroup textureGroup) {
        final CharSequence title = textureGroup == null ?
            ItemUtilities.INSTANCE.getTitleWithIds(getContext(), item) :
            textureGroup.getTitle(getContext());

        setGroupTitle(title, textureGroup == null ? null : v -> goBackMaterials());
    }

    @Override
    protected void onTextureGroupChanged(TextureGroup textureGroup) {
        super.onTextureGroupChanged(textureGroup);
        setTitle(textureGroup);
    }

    public ItemGroundPropertiesPopupView(FragmentActivity activity, HelperEditor helper, ItemProject itemProject, @NonNull ItemGround item) {
        super(activity, helper, itemProject, item);

        setContentView(new View(activity), false);

        showMaterialProperties(R.string.path_or_lawn, item.getMaterialFloor());

        // Starts in the no-group state; onTextureGroupChanged refreshes the title after each
        // change.
        setTitle(null);
    }
}

/*
 * Lists texture groups and can highlight the group that a given texture belongs to, matching the
 * group's id against the texture's groupId.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import com.obrera.library.model.Texture;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.utility.Formatter;

public class TextureGroupsAdapter extends TextureSourcesAdapter<TextureGroup> {
    public TextureGroupsAdapter(Formatter formatter, BitmapTargetManager bitmapTargetManager) {
        super(formatter, bitmapTargetManager);
    }

    /**
     * Picks the first group whose id matches texture.groupId. A null texture, or no matching
     * group, passes null and clears the highlight.
     */
    public void setSelected(Texture texture) {
        Integer position = null;

        if (texture != null) {
            for (int i = 0; i < getItemCount(); i++) {
                TextureGroup group = (TextureGroup) getItem(i);
                if (group.id != null && group.id.equals(texture.groupId)) {
                    position = i;
                    break;
                }
            }
        }

        setSelected(position);
    }

    @Override
    protected boolean getItemEquals(TextureGroup o1, TextureGroup o2) {
        // A group with a null id equals nothing, not even itself.
        return o1.id != null && o1.id.equals(o2.id);
    }
}

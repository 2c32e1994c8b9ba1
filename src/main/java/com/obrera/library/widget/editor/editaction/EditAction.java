/*
 * Base for editor edits: execute changes the project model and update refreshes the views
 * afterwards, with uid naming the targeted item or null. The default update does nothing.
 */
package com.obrera.library.widget.editor.editaction;

import androidx.annotation.NonNull;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;

import javax.annotation.Nullable;

public abstract class EditAction {
    protected final String uid;

    public EditAction(@Nullable String uid) {
        this.uid = uid;
    }

    public abstract void execute(@NonNull EditActionProvider provider);

    public void update(@NonNull EditActionProvider provider) {

    }

    /**
     * Switches the editor to show objects when the changed item is an ItemNs or ItemPr; other
     * items, and null, leave the option unchanged.
     */
    protected void onItemChanged(@NonNull EditActionProvider provider, Item item) {
        if(item instanceof ItemNs || item instanceof ItemPr) {
            provider.helper.setViewOptionShowObjects();
        }
    }
}

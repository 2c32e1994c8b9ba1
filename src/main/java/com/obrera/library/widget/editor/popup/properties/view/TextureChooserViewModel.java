/*
 * Drives the texture picker of the properties popup by turning adapter clicks into LiveData state.
 * Picking a group in the groups adapter sets `group`, whose observer clears `textures` and loads
 * that group's list from the popup view model. Picking a texture in the textures adapter reports
 * it to the popup view model as used and publishes it as both selected and clicked. The popup's
 * default texture feeds `textureSelected`, and a finished texture add reloads the current group's
 * list. The three observers are bound to the given lifecycle owner, so LiveData stops delivering
 * to them once that owner is destroyed.
 */
package com.obrera.library.widget.editor.popup.properties.view;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obrera.library.model.Texture;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialListBuilder;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialListItem;
import com.obrera.library.widget.editor.popup.properties.adapter.TextureGroupsAdapter;
import com.obrera.library.widget.editor.popup.properties.adapter.TexturesAdapter;

import java.util.List;

class TextureChooserViewModel {

    private final PropertiesPopupViewModel viewModel;
    private final Context context;
    private final MutableLiveData<TextureGroup> group = new MutableLiveData<>();
    private final MutableLiveData<List<MaterialListItem<Texture>>> textures = new MutableLiveData<>();
    private final MutableLiveData<Texture> textureSelected = new MutableLiveData<>();
    /**
     * Set only from the textures adapter, unlike `textureSelected`, which the popup's default
     * texture also overwrites.
     */
    private final MutableLiveData<Texture> textureClicked = new MutableLiveData<>();

    TextureChooserViewModel(final Context context, final LifecycleOwner lifecycleOwner, final TextureGroupsAdapter adapterGroups,
                            final TexturesAdapter adapterMaterials, final PropertiesPopupViewModel viewModel) {
        this.viewModel = viewModel;
        this.context = context;

        adapterGroups.materialChanged().subscribe(new RxSubscriberSafe<TextureGroup>() {
            @Override
            public void onNext(final TextureGroup value) {
                group.setValue(value);
            }
        });

        adapterMaterials.materialChanged().subscribe(new RxSubscriberSafe<Texture>() {
            @Override
            public void onNext(final Texture value) {
                viewModel.usedTexture(value);
                textureSelected.setValue(value);
                textureClicked.setValue(value);
            }
        });

        // These are registered after the adapter subscriptions, so a group emitted synchronously
        // during subscription would be stored without triggering a load.
        group.observe(lifecycleOwner, this::onGroupChanged);
        viewModel.texture.observe(lifecycleOwner, this::onTextureDefaultChanged);
        viewModel.textureAddState.observe(lifecycleOwner, this::onTextureAddStateChanged);
    }

    private void onGroupChanged(final TextureGroup group) {
        // Re-applies the popup's current texture as the selection, so a texture clicked in the
        // previous group does not stay selected.
        onTextureDefaultChanged(viewModel.texture.getValue());
        // Clears the old group's items so they are not shown while the new list loads.
        textures.setValue(null);
        viewModel.getTextureList(context, group).subscribe(new RxSubscriberSafe<List<MaterialListItem<Texture>>>() {
            @Override
            public void onNext(final List<MaterialListItem<Texture>> textures) {
                // Drops stale results by identity: if the user picks group A and then B, A's list
                // arriving late is ignored because `group` now holds B.
                if (group == TextureChooserViewModel.this.group.getValue()) setList(textures, group);
            }
        });
    }

    private void onTextureAddStateChanged(final PropertiesPopupViewModel.TextureAddState state) {
        // Ignores null and unfinished states, so the list is reloaded once per completed add and
        // not on intermediate updates.
        if (state == null || !state.finished) return;
        viewModel.getTextureList(context, group.getValue()).subscribe(new RxSubscriberSafe<List<MaterialListItem<Texture>>>() {
            @Override
            public void onNext(final List<MaterialListItem<Texture>> textures) {
                // Reads the group at delivery time, with no staleness check, so the list is tagged
                // with whatever group is current then.
                setList(textures, TextureChooserViewModel.this.group.getValue());
            }
        });
    }

    private void onTextureDefaultChanged(final Texture texture) {
        textureSelected.setValue(texture);
    }

    private void setList(List<MaterialListItem<Texture>> list, final TextureGroup group) {
        // Compared by identity with the shared user group. Its list starts with the add button,
        // and entries whose item is null are dropped. For example, [null, T1, T2] becomes
        // [ADD_BUTTON, T1, T2].
        if (group == TextureManager.GROUP_USER) {
            final MaterialListBuilder builder = new MaterialListBuilder<>();
            builder.add(TexturesAdapter.ADD_BUTTON);
            for (final MaterialListItem item : list)
                if (item.getItem() != null)
                    builder.add(item.getItem());

            list = builder.build();
        }
        textures.setValue(list);
    }

    LiveData<TextureGroup> getGroup() {
        return group;
    }

    LiveData<Texture> getTextureClicked() {
        return textureClicked;
    }

    LiveData<Texture> getTextureSelected() {
        return textureSelected;
    }

    LiveData<List<MaterialListItem<Texture>>> getTextures() {
        return textures;
    }

    /**
     * Setting null triggers `onGroupChanged` with a null group, which clears the list and requests
     * a list for a null group.
     */
    void reset() {
        group.setValue(null);
    }

}

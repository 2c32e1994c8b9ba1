/*
 * Lets the user browse texture groups and then the textures inside one, in a two-column grid that
 * switches between a groups adapter and a textures adapter. TextureChooserViewModel publishes the
 * current group, its textures and the selected texture as LiveData. The observers here swap
 * adapters, show a message panel in place of the list and push the selection to both adapters.
 * Adapter events go to the popup view model or the message manager, and back() returns from a
 * group to the group list.
 */
package com.obrera.library.widget.editor.popup.properties.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.model.Texture;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.ItemDecorationBottom;
import com.obrera.library.widget.ItemDecorationTop;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialListItem;
import com.obrera.library.widget.editor.popup.properties.adapter.TextureGroupsAdapter;
import com.obrera.library.widget.editor.popup.properties.adapter.TexturesAdapter;

import java.util.List;

public class TextureChooserView extends FrameLayout {

    private final UserManager userManager;

    private final PropertiesPopupViewModel viewModelPopup;
    private final TextureChooserViewModel viewModel;

    private final TextureGroupsAdapter adapterGroups;
    private final TexturesAdapter adapterTextures;

    private final MessageHandler message;
    private final RecyclerView viewList;
    private final ItemDecorationTop itemDecorator;

    /**
     * Shows either the message or the list, never both; its list reference is the same
     * RecyclerView the outer view uses.
     */
    private static class MessageHandler {

        private final PropertiesPopupViewModel viewModel;
        private final TextView viewMessage;
        private final View viewContainer;
        private final RecyclerView viewList;

        private MessageHandler(View container, PropertiesPopupViewModel viewModel) {
            this.viewModel = viewModel;

            viewContainer = container.findViewById(R.id.message_container);
            viewMessage = container.findViewById(R.id.message);
            viewList = container.findViewById(R.id.list);
        }

        private MessageHandler setMessage(CharSequence message) {
            // Link clicks inside the message go to the popup view model's link handler.
            SpanUtils.setTextWithLinks(viewMessage, SpanUtils.setClickListenersOnLinks(message, viewModel::handleLink, null, true));
            return this;
        }

        private MessageHandler setVisible(boolean visible) {
            viewContainer.setVisibility(visible ? View.VISIBLE : GONE);
            viewList.setVisibility(visible ? GONE : View.VISIBLE);
            return this;
        }
    }

    public TextureChooserView(Context context, Formatter formatter, TextureGroup[] groups, final LifecycleOwner lifecycleOwner, PropertiesPopupViewModel viewModelPopup, UserManager userManager, MessageManager messageManager) {
        super(context);

        inflate(context, R.layout.view_texture_chooser, this);

        this.message = new MessageHandler(this, viewModelPopup);
        this.userManager = userManager;
        // Top spacing is used only while a group's textures are shown; the bottom spacing added
        // below stays for both lists.
        this.itemDecorator = new ItemDecorationTop(R.dimen.padding_very_big);

        this.viewList = message.viewList;
        this.viewList.addItemDecoration(new ItemDecorationBottom(R.dimen.padding_very_big));
        this.viewModelPopup = viewModelPopup;
        this.viewList.setLayoutManager(new GridLayoutManager(getContext(), 2));

        final int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.editor_popup_content_padding);
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0);

        // Titles in the same order as groups, handed together to the groups adapter.
        final String[] groupNames = new String[groups.length];

        for (int i = 0; i < groups.length; i++) {
            groupNames[i] = groups[i].getTitle(context);
        }

        this.adapterTextures = new TexturesAdapter(context, formatter, viewModelPopup.bitmapTargetManager);
        this.adapterGroups = new TextureGroupsAdapter(formatter, viewModelPopup.bitmapTargetManager);
        this.adapterGroups.setList(groups, groupNames, viewModelPopup.itemProject, null);
        this.viewModel = new TextureChooserViewModel(context, lifecycleOwner, adapterGroups, adapterTextures, viewModelPopup);
        // Observers are bound to lifecycleOwner and stop when it is destroyed.
        this.viewModel.getGroup().observe(lifecycleOwner, this::onGroupChanged);
        this.viewModel.getTextures().observe(lifecycleOwner, this::onTexturesLoaded);
        this.viewModel.getTextureSelected().observe(lifecycleOwner, this::onTextureChanged);
        this.viewModelPopup.favoriteTextures().observe(lifecycleOwner, this::onFavoriteTexturesChanged);

        this.adapterTextures.favoriteToggled().subscribe(new RxSubscriberSafe<Texture>() {
            @Override
            public void onNext(Texture texture) {
                viewModelPopup.toggleFavoriteTexture(texture);
            }
        });

        this.adapterTextures.errorInfoClicked().subscribe(new RxSubscriberSafe<View>() {
            @Override
            public void onNext(View view) {
                // Every error icon click queues the same generic texture error.
                messageManager.queue(new ErrorMessageException(R.string.error_texture));
            }
        });

        this.adapterTextures.addButtonClicked().subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onNext(Void aVoid) {
                viewModelPopup.onAddTextureButtonClicked();
            }
        });
    }

    private CharSequence getEmptyMessage(TextureGroup group) {
        if (group == TextureManager.GROUP_FAVORITES) {
            return SpanUtils.fromHtml(getContext(), R.string.empty_texture_group_favorites);
        } else if (group == TextureManager.GROUP_USED_LAST) {
            return SpanUtils.fromHtml(getContext(), R.string.empty_texture_group_used_last);
        }
        // Other groups have no empty-state text.
        return "";
    }

    private void onFavoriteTexturesChanged(List<Texture> textures) {
        adapterTextures.setListFavorite(textures);
    }

    /**
     * A null group means the group list should be shown.
     */
    private void onGroupChanged(TextureGroup group) {
        message.setVisible(false);

        if (group == null) {
            viewList.removeItemDecoration(itemDecorator);
            viewList.setAdapter(adapterGroups);
        } else {
            viewList.addItemDecoration(itemDecorator);
            // Tells the popup which group is open, then hides the list until onTexturesLoaded
            // shows either it or a message.
            viewModelPopup.insideTextureGroup.setValue(group);
            viewList.setVisibility(GONE);
            viewList.setAdapter(adapterTextures);
        }

        // Reapplies the current selection to whichever adapter is now attached.
        onTextureChanged(viewModel.getTextureSelected().getValue());
    }

    private void onTextureChanged(Texture texture) {
        adapterTextures.setSelected(texture);
        adapterGroups.setSelected(texture);
    }

    private void onTexturesLoaded(List<MaterialListItem<Texture>> list) {
        TextureGroup textureGroup = viewModel.getGroup().getValue();

        // The user group needs a login, so anonymous users see this message even when the list has
        // items.
        if (textureGroup == TextureManager.GROUP_USER && !userManager.getIsLoggedIn()) {
            message.setMessage(SpanUtils.fromHtml(getContext(), R.string.empty_texture_group_user_anonymous)).setVisible(true);
        } else if (list == null || list.isEmpty()) {
            message.setMessage(getEmptyMessage(textureGroup)).setVisible(true);
        } else {
            message.setVisible(false);
            // Selection is reapplied after the new list is set so the new items reflect it.
            adapterTextures.setList(list, viewModelPopup.itemProject, null);
            onTextureChanged(viewModel.getTextureSelected().getValue());
        }
    }

    /**
     * Returns true when it left a group and showed the group list again; false when the group list
     * was already shown, in which case only the top spacing is removed.
     */
    public boolean back() {
        viewList.removeItemDecoration(itemDecorator);

        if (viewList.getAdapter() == adapterTextures) {
            message.setVisible(false);
            viewList.setAdapter(adapterGroups);
            viewModelPopup.insideTextureGroup.setValue(null);
            return true;
        }

        return false;
    }

    public LiveData<Texture> getTextureClicked() {
        return viewModel.getTextureClicked();
    }

    public void reset() {
        viewModel.reset();
    }
}

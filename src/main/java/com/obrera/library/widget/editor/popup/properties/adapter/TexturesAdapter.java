/*
 * A texture grid that adds an add-button tile, a favourite button on each tile and an error-info
 * button, each reported through its own PublishSubject. A list item whose texture equals
 * ADD_BUTTON is shown as the add button instead of a tile. Favourite icons follow listFavorite,
 * which setListFavorite replaces wholesale before redrawing. Tapping the favourite button only
 * emits the texture, so its icon changes after the caller passes back an updated favourites list.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class TexturesAdapter extends TextureSourcesAdapter<Texture> {
    /**
     * A marker item that is detected with equals, so the match depends on Texture.equals.
     */
    public static final Texture ADD_BUTTON = new Texture("add_button");
    private final PublishSubject<Texture> subjectFavorite = PublishSubject.create();
    private final PublishSubject<View> subjectErrorInfo = PublishSubject.create();
    /**
     * Both favourite icons come from the same vector drawable in two tints and are built once in
     * the constructor.
     */
    private final Drawable iconFavoriteOn;
    private final Drawable iconFavoriteOff;
    private final List<Texture> listFavorite = new LinkedList<>();

    public TexturesAdapter(Context context, Formatter formatter, BitmapTargetManager bitmapTargetManager) {
        super(formatter, bitmapTargetManager);

        iconFavoriteOff = DrawableUtils.INSTANCE.vector(context, R.drawable.icon_favorite, ContextCompat.getColor(context, R.color.catalog_icon_inactive));
        iconFavoriteOn = DrawableUtils.INSTANCE.vector(context, R.drawable.icon_favorite, ContextCompat.getColor(context, R.color.catalog_icon_active));
    }

    public Observable<View> errorInfoClicked() {
        return subjectErrorInfo;
    }

    public Observable<Texture> favoriteToggled() {
        return subjectFavorite;
    }

    @Override
    public int getItemViewType(int position) {
        // This check runs before the base rules; otherwise the marker item would be shown as an
        // ordinary texture tile.
        if (list.get(position).getItem() != null && list.get(position).getItem().equals(ADD_BUTTON)) {
            return VIEW_TYPE_ADD_BUTTON;
        }
        if (list.get(position).getTitle() == null && list.get(position).getItem() == null) {
            return VIEW_TYPE_EMPTY;
        } else if (list.get(position).getTitle() == null) {
            return VIEW_TYPE_TEXTURE;
        } else {
            return VIEW_TYPE_TEXTURE_WITH_TITLE;
        }
    }

    @Override
    protected boolean getItemEquals(Texture o1, Texture o2) {
        // A null first texture never matches, so getPosition skips empty entries.
        return o1 != null && o1.equals(o2);
    }

    @Override
    protected void onBindMaterialView(MaterialView materialView, TextureManager.TextureSource source, String title, ItemProject project, ItemRoom room) {
        super.onBindMaterialView(materialView, source, title, project, room);

        // The cast relies on every bound source in this adapter being a Texture.
        Texture texture = (Texture) source;
        // contains uses Texture.equals and walks the linked list on every bind.
        materialView.setFavouriteImageButton(
            listFavorite.contains(texture) ? iconFavoriteOn : iconFavoriteOff,
            view -> subjectFavorite.onNext(texture));

        // Emits the tile view itself rather than its texture.
        materialView.setErrorInfoButtonListener(view -> subjectErrorInfo.onNext(materialView));
    }

    public void setListFavorite(List<Texture> textures) {
        // Clears the old favourites and copies the new ones in, then redraws all tiles so every
        // favourite icon updates.
        listFavorite.clear();
        listFavorite.addAll(textures);

        notifyDataSetChanged();
    }
}

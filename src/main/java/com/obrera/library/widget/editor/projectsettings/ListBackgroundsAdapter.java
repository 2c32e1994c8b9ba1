/*
 * Backs the background grid with a fixed list of nine materials: three plain colours and six with
 * named textures. It draws each entry as a MaterialView and keeps one selected index. A tap or
 * setSelected(ItemMaterial) rebinds the old and new cells and pushes the new material to the
 * changed stream. Error-info button taps go to a separate stream with no payload. Each bind stores
 * its position in the view's tag, and the click listener reads that tag back.
 */
package com.obrera.library.widget.editor.projectsettings;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

import rx.Observable;
import rx.subjects.PublishSubject;

@SuppressWarnings({"WeakerAccess", "unused"})
class ListBackgroundsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BitmapTargetManager bitmapTargetManager;
    // Order matters: index 3 is the default selection here and also the fallback in
    // setSelected(ItemMaterial).
    private ItemMaterial[] list = new ItemMaterial[]{
            new ItemMaterial(null, -1),
            new ItemMaterial(null, -3549976),
            new ItemMaterial(null, -1320766),
            new ItemMaterial(null, -1, "bg_1_fill.png"),
            new ItemMaterial(null, -9924519, "ground_1.jpg"),
            new ItemMaterial(null, -11570118, "ground_12.jpg"),
            new ItemMaterial(null, -7637418, "ground_8.jpg"),
            new ItemMaterial(null, -7569801, "ground_7.jpg"),
            new ItemMaterial(null, -9011636, "path_6.jpg"),
    };
    private int selected = 3;
    private final PublishSubject<ItemMaterial> subject = PublishSubject.create();
    private final PublishSubject<Void> subjectErrorInfo = PublishSubject.create();

    ListBackgroundsAdapter(BitmapTargetManager bitmapTargetManager) {
        this.bitmapTargetManager = bitmapTargetManager;
    }

    // The old index is notified before it is overwritten, so both the previous and the new cell
    // rebind. A value is emitted even when position already equals selected.
    private void setSelected(final int position) {
        notifyItemChanged(selected);
        notifyItemChanged(selected = position);
        subject.onNext(getSelected());
    }

    public Observable<ItemMaterial> changed() {
        return subject;
    }

    public Observable<Void> errorInfoClicked() {
        return subjectErrorInfo;
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    public ItemMaterial getSelected() {
        return list[selected];
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Views are recycled, so the position is stored on each bind rather than captured when the
        // view is created.
        holder.itemView.setTag(position);
        ((MaterialView) holder.itemView)
                .setMaterial(list[position], null, null)
                .setSelected(position == selected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final MaterialView materialView = new MaterialView(parent.getContext(),
                false,
                R.dimen.material_image_small,
                null,
                bitmapTargetManager);

        // The listener is attached once per view and reads the tag at click time, so it always
        // acts on the position the view is currently bound to.
        materialView.setOnClickListener(view -> setSelected((Integer) view.getTag()));
        materialView.setErrorInfoButtonListener(view -> subjectErrorInfo.onNext(null));

        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(materialView) {
        };
    }

    // A material with a texture matches the first entry whose texture has a name and whose raw
    // name equals the given one. A material without a texture matches the first untextured entry
    // with an equal color. For example, an untextured material with the same color as the second
    // entry selects index 1. With no match the selection falls back to index 3, and a value is
    // emitted either way.
    public void setSelected(final ItemMaterial material) {
        int selected = 3;
        for (int i = 0; i < list.length; i++) {
            final ItemMaterial itemMaterial = list[i];
            if (material.texture != null) {
                if (itemMaterial.texture != null && itemMaterial.texture.name != null && Texture.getRawName(itemMaterial.texture).equals(Texture.getRawName(material.texture))) {
                    selected = i;
                    break;
                }
            } else if (itemMaterial.texture == null && material.color.equals(itemMaterial.color)) {
                selected = i;
                break;
            }
        }
        setSelected(selected);
    }
}

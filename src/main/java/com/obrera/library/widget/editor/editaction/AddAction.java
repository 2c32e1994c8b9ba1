/*
 * Edit action that inserts one or more items into a floor at given child positions, then shows
 * them in whichever 2D or 3D scene the provider holds. execute changes the model and records
 * whether the floor height changed. update relies on that flag and on finding the inserted items
 * by uid, so it must follow execute. It refreshes the scene and, for single-item actions, selects
 * the added item.
 */
package com.obrera.library.widget.editor.editaction;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.builder.ItemCloner;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.editor3d.model.Model3DLoaderTask;
import com.obrera.library.widget.editor.helper.HelperAttach;
import com.obrera.library.widget.editor.helper.HelperAttachWindow;

import java.util.ArrayList;
import java.util.List;

public class AddAction extends EditAction {
    /**
     * Uid of the target floor; execute falls back to the project's active floor when no item has
     * this uid.
     */
    private final String floorUid;
    /**
     * True only for the single-item constructors; it gates both selection changes and
     * onItemChanged in update.
     */
    private final boolean select;
    private final Item[] items;
    /**
     * Parallel to items: positions[i] is the child index used for items[i].
     */
    private final int[] positions;

    /**
     * Set by execute when adding the items changed the floor height, e.g. from 2.5 to 3.0; update
     * then reloads the whole 3D editor instead of loading only the new models.
     */
    private boolean forceReload3DEditor = false;

    /**
     * Multi-item form: the action has no uid and never selects; positions must have at least as
     * many entries as items.
     */
    public AddAction(Item[] items, int[] positions, ItemFloor floor) {
        super(null);

        this.select = false;
        this.floorUid = floor.getUid();
        this.positions = positions;
        this.items = new Item[items.length];

        for(int i = 0; i < items.length; i ++) {
            this.items[i] = ItemCloner.clone(items[i], null, null);
        }
    }

    /**
     * Add single item to end of the list
     */
    public AddAction(Item item, ItemFloor floor) {
        // The position equals the current child count, so the item goes after the last existing
        // child.
        this(item, floor, floor.getChildren().length);
    }

    /**
     * Add single item
     */
    public AddAction(Item item, ItemFloor floor, int position) {
        super(item.getUid());

        this.select = true;
        this.floorUid = floor.getUid();
        this.items = new Item[] {ItemCloner.clone(item, null, null)};
        this.positions = new int[] {position};
    }

    private void select(EditActionProvider provider, Item item) {
        if(select && provider.helper != null) {
            provider.helper.select(item);
        }
    }

    @Override
    public void execute(EditActionProvider provider) {
        ItemFloor floor = provider.getItem(floorUid);

        if(floor == null) {
            floor = provider.itemProject.getActiveFloor();
        }

        float height = floor.getHeight();

        HelperAttachWindow attachWindow = new HelperAttachWindow();
        HelperAttach attach = new HelperAttach();

        for(int i = 0; i < items.length; i ++) {
            // Inserts what ItemCloner.clone returns for the stored item, not the stored item
            // itself.
            final Item item = ItemCloner.clone(items[i], null, null);

            // Ground items also get the floor as parent; ItemNs items are attached after
            // insertion, windows through HelperAttachWindow and the rest through HelperAttach.
            if(item instanceof ItemGround) {
                floor.addItem(item, positions[i]);
                item.setParentItem(floor);

            } else if(item instanceof ItemNs) {
                floor.addItem(item, positions[i]);

                if(item instanceof ItemWindow) {
                    attachWindow.attach(floor, (ItemWindow) item, null);
                } else {
                    attach.attach(floor, (ItemNs) item);
                }
            } else {
                floor.addItem(item, positions[i]);
            }
        }

        forceReload3DEditor = height != floor.getHeight();
    }

    @Override
    public void update(EditActionProvider provider) {
        // Clears any selection first, for single-item actions only, before the new item is
        // selected.
        select(provider, null);

        final List<Item> list = new ArrayList<>();

        for (Item item : items) {
            // Looks up the project's item by the stored item's uid.
            final Item itemProject = provider.getItem(item.getUid());
            if(select) {
                this.onItemChanged(provider, itemProject);
            }
            list.add(itemProject);
        }

        // The last added item becomes the selection target; with no items it is null.
        final Item itemSelect = list.isEmpty() ? null : list.get(list.size() - 1);

        if(provider.scene2D != null) {
            for(Item item: list) {
                provider.scene2D.add(item);
            }

            select(provider, itemSelect);
        }

        if(provider.scene3D != null) {
            // a changed floor height needs a full editor reload, otherwise only the new models are loaded
            if (forceReload3DEditor) {
                provider.helper.reloadEditor().subscribe(new RxSubscriberSafe());
            } else {
                // Selection, wall rebuild and shadow map invalidation wait until the models have
                // loaded, in onNext.
                Model3DLoaderTask.create(list.toArray(new Item[0]), provider.manager, provider.scene3D, select).subscribe(new RxSubscriberSafe<Model3DInstance[]>() {
                    @Override
                    public void onNext(Model3DInstance[] models) {
                        for (Item item : list) {
                            // Walls are rebuilt at most once, and only if some added item is a
                            // window or a ground item.
                            if (item instanceof ItemWindow || item instanceof ItemGround) {
                                provider.scene3D.rebuildWalls(false, null);
                                break;
                            }
                        }
                        provider.scene3D.invalidateShadowMap();
                        AddAction.this.select(provider, itemSelect);
                    }
                });
            }
        }
    }
}

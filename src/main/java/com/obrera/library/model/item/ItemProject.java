/*
 * Root item holding up to FLOOR_LIMIT floors in fixed slots, an optional earth item, and the index
 * of the active floor. getChildren lists floor slots in order, including empty ones, with earth
 * last. Reordering and removing floors keep the same floor active by looking up its new index.
 * MaterialsListBuilder walks the item tree depth-first to gather materials, and uid allocation
 * adds a running counter to getMaxUidNumber.
 */
package com.obrera.library.model.item;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ItemProject extends Item {

    /**
     * Floor Item Limit
     */
    public static final int FLOOR_LIMIT = 3;

    public final JSONObject externalData;

    /**
     * The slot index is the floor number, and any slot may be null.
     */
    private final ItemFloor[] list = new ItemFloor[FLOOR_LIMIT];
    private ItemEarth itemEarth = null;
    /**
     * Slot index, which may point at an empty slot.
     */
    private int activeFloor = 0;
    /**
     * Advances on every uid request, so successive uids differ even when the maximum uid is
     * unchanged.
     */
    private int nextFreeId = 1;

    /**
     * Collects materials depth-first: an item's own materials, then a room's floor material, then
     * its children's materials.
     */
    public static class MaterialsListBuilder {
        private final List<ItemMaterial> list = new LinkedList<>();
        private final BuiltInDataManager builtInDataManager;

        public MaterialsListBuilder(BuiltInDataManager builtInDataManager) {
            this.builtInDataManager = builtInDataManager;
        }

        public MaterialsListBuilder add(Item[] itemArray) {
            for (Item item : itemArray)
                add(item);

            return this;
        }

        public ItemMaterial[] build() {
            return list.toArray(new ItemMaterial[0]);
        }

        public MaterialsListBuilder add(Item item) {
            if (item == null)
                return this;

            ItemMaterial[] itemMaterials = null;

            // With a manager, ItemNs items contribute only their editable materials. Without one,
            // every item contributes getMaterials.
            if (builtInDataManager != null && item instanceof ItemNs)
                itemMaterials = ((ItemNs) item).getMaterialsEditable(builtInDataManager);
            else
                itemMaterials = item.getMaterials();

            if (itemMaterials != null)
                for (ItemMaterial itemMaterial : itemMaterials)
                    if (itemMaterial != null)
                        list.add(itemMaterial);

            if (item instanceof ItemRoom)
                list.add(((ItemRoom)item).getMaterialFloor());

            Item[] children = item.getChildren();
            if (children != null)
                add(children);

            return this;
        }
    }

    public void fixDuplicateUids() {
        super.fixDuplicateUids(new HashMap<>(), this);
    }

    @Override
    public ItemMaterial[] getMaterials() {
        return getMaterialsEditable(null);
    }

    public ItemMaterial[] getMaterialsEditable(BuiltInDataManager builtInDataManager) {
        // Walks the floor slots only, so the earth item's materials are not included. Null slots
        // are skipped by add(Item).
        return new MaterialsListBuilder(builtInDataManager).add(list).build();
    }

    public ItemProject(@NonNull JSONObject externalData) {
        super(null);
        this.externalData = externalData;
    }

    public ItemFloor getActiveFloor() {
        return getFloor(activeFloor);
    }

    public int getActiveFloorNumber() {
        return activeFloor;
    }

    /**
     * Sums the heights of the floors below the active one, and empty slots add nothing. For
     * example, with active floor 2 and heights 3 and 2.5 below it, the result is 5.5.
     */
    public float getActiveFloorZ() {
        float out = 0;

        for (int i = 0; i < list.length; i++) {
            if (i >= activeFloor) break;
            if (list[i] != null)
                out += list[i].getHeight();
        }

        return out;
    }

    @Override
    public Item[] getChildren() {

        // The array has FLOOR_LIMIT entries, plus one when earth is set. Null floor slots are
        // copied as they are.
        int size = list.length + (itemEarth == null ? 0 : 1);
        Item[] children = new Item[size];

        if (itemEarth != null)
            children[size - 1] = itemEarth;

        System.arraycopy(list, 0, children, 0, list.length);

        return children;
    }

    public ItemEarth getEarth() {
        return itemEarth;
    }

    public ItemFloor getFloor(int number) {
        // Out-of-range numbers return null instead of throwing.
        return number < 0 || number >= list.length ? null : list[number];
    }

    public ItemFloor[] getFloorArray() {
        // Returns the live array.
        return list;
    }

    /**
     * Compares by identity. Passing null returns the first empty slot, and a floor that is not
     * found gives null.
     */
    public Integer getFloorNumber(ItemFloor floor) {

        for (int i = 0; i < list.length; i++)
            if (list[i] == floor)
                return i;

        return null;
    }

    public List<Pair<Integer, ItemFloor>> getFloors(boolean upToActive) {
        List<Pair<Integer, ItemFloor>> floors = new ArrayList<>();

        for (int i = 0; i < list.length; i++)
            if (list[i] != null)
                if (!upToActive || i <= getActiveFloorNumber())
                    floors.add(new Pair<>(i, list[i]));

        return floors;
    }

    /**
     * Climbs from a point to its wall to its ground, whose parent is taken to be the floor. Any
     * other item is searched for in each floor with isChild.
     */
    public ItemFloor getItemFloor(Item item) {

        if (item instanceof ItemPoint)
            item = item.getParentItem();

        if (item instanceof ItemWall)
            item = item.getParentItem();

        if (item instanceof ItemGround)
            return (ItemFloor) item.getParentItem();

        for (ItemFloor floorItem : list)
            if (floorItem != null)
                if (floorItem.isChild(item))
                    return floorItem;


        return null;
    }

    public Integer getNextFreeFloorNumber() {

        for (int i = 0; i < list.length; i++)
            if (list[i] == null)
                return i;

        return null;
    }

    public String getNextFreeUid() {
        return "p" + getNextFreeUidNumber();
    }

    public long getNextFreeUidNumber() {
        // For example, a maximum uid of 40 with nextFreeId 1 gives 41, and the next call gives 42
        // if the maximum is unchanged. getNextFreeUid turns these into "p41" and "p42".
        return getMaxUidNumber() + (nextFreeId++);
    }

    public void moveFloorToNewPosition(ItemFloor floor, int newPosition) {

        // The active floor is captured by reference before the swaps, so it can be found again
        // afterwards.
        ItemFloor itemFloor = getActiveFloor();
        Integer position = getFloorNumber(floor);

        if (position == null) return;

        // Moves the floor one slot at a time by swapping neighbours. Moving from 0 to 2 swaps
        // slots 0/1 and then 1/2, which shifts the floors in between down by one. newPosition must
        // lie within the array.
        while (position != newPosition) {
            int inc = position < newPosition ? 1 : -1;
            ItemFloor item = list[position];
            list[position] = list[position + inc];
            list[position + inc] = item;
            position += inc;
        }

        setActiveFloor(itemFloor);
    }

    public void removeFloor(ItemFloor floor) {

        // Removes the floor, then packs the remaining floors to the front in their original order.
        // The active index follows its floor, and it becomes 0 if the removed floor was the active
        // one.
        ItemFloor itemFloor = getActiveFloor();

        for (int i = 0; i < list.length; i++) {
            if (list[i] == floor) {
                list[i] = null;
                break;
            }
        }

        List<ItemFloor> itemFloors = new ArrayList<>();

        for (ItemFloor item : list)
            if (item != null)
                itemFloors.add(item);

        activeFloor = 0;

        for (int i = 0; i < list.length; i++)
            if (i < itemFloors.size()) {
                list[i] = itemFloors.get(i);
                if (list[i] == itemFloor)
                    activeFloor = i;
            } else
                list[i] = null;

    }

    public void setActiveFloor(ItemFloor floor) {

        for (int i = 0; i < list.length; i++) {
            if (list[i] == floor) {
                setActiveFloor(i);
                break;
            }
        }
    }

    public void setEarth(ItemEarth earth) {
        itemEarth = earth;
    }

    /**
     * Numbers at or above FLOOR_LIMIT are ignored.
     */
    public void setFloor(ItemFloor floor, int number) {
        if (number < list.length)
            list[number] = floor;
    }

    /**
     * Numbers at or above FLOOR_LIMIT are ignored, so the active floor stays unchanged.
     */
    public void setActiveFloor(int floorNumber) {
        if (floorNumber < list.length)
            activeFloor = floorNumber;
    }
}

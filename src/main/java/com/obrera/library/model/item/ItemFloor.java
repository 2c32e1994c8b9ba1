/*
 * Floor item holding an ordered array of child items, such as rooms and windows. Copying clones
 * each child and remaps each window's attached wall uid from prototype walls to cloned walls,
 * matched by index within each room. The window list and the maximum room height are cached, and
 * every change to the child array clears both caches.
 */
package com.obrera.library.model.item;

import com.obrera.library.model.item.builder.ItemCloner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ItemFloor extends Item {

	public String title = null;

	private Item[] list = new Item[] { };
	private ItemWindow[] listWindows = null;
	private Float height = null;

	public ItemFloor(ItemFloor prototype, ProviderUid providerUid) {
		super(prototype, providerUid);
		title = prototype.title;
		list = new Item[prototype.list.length];
		Map<String, String > uidReplace = new HashMap<>();
		for(int p = 0; p < list.length; p++) {
			Item prototypePoint = prototype.list[p];
			if (prototypePoint != null) {
				// Cloned children get this floor as parent.
				Item clonedChild = ItemCloner.clone(prototypePoint, this, providerUid);
				list[p] = clonedChild;
				if (clonedChild instanceof ItemRoom) {
					Item[] clonedWallis = clonedChild.getChildren();
					Item[] prototypeWallis = prototypePoint.getChildren();
					// Walls are paired by position, so only rooms whose wall arrays have equal
					// lengths are remapped.
					if (clonedWallis != null && prototypeWallis != null && clonedWallis.length == prototypeWallis.length){
						for(int a = 0; a < clonedWallis.length; a++){
							uidReplace.put(prototypeWallis[a].getUid(), clonedWallis[a].getUid());
						}
					}
				}
			}
		}

		if (!uidReplace.isEmpty()){
			for(Item item : list){
				if (item instanceof  ItemWindow){
					ItemWindow window = (ItemWindow) item;
					String wallUid = window.getAttachedTo();
					if (wallUid != null && uidReplace.containsKey(wallUid)){
						window.setAttachedTo(uidReplace.get(wallUid));
					}
				}
			}
		}
		listWindows = null;

	}

	public ItemFloor(String uid) {
		super(uid);
		listWindows = null;
	}

	/**
	 * true selects rooms only and false selects every other item; from each selected item, each
	 * child with exactly two children contributes both, taken as points.
	 */
	public ItemPoint [] getPoints(boolean firstPoint) {
		List<ItemPoint> items = new LinkedList<>();
		for (Item list : list) {
			if (list != null && (!firstPoint || list instanceof ItemRoom) && (firstPoint || !(list instanceof ItemRoom))){
				Item [] pointList = list.getChildren();
				if (pointList != null){
					for(Item item : pointList){
						if (item != null) {
							Item[] ii = item.getChildren();
							if (ii != null && ii.length == 2) {
								items.add((ItemPoint) ii[0]);
								items.add((ItemPoint) ii[1]);
							}
						}
					}
				}
			}
		}
		return items.toArray(new ItemPoint[0]);
	}

	public void setItems(List<Item> items) {
		this.list = items.toArray(new Item[0]);
		listWindows = null;
		height = null;
	}

	/**
	 * Inserts before index place, so [A, B, C] with place 1 gives [A, new, B, C]; a null or
	 * out-of-range place appends, unless the item is already present.
	 */
	public void addItem(Item newItem, Integer place) {
		List<Item> items = new LinkedList<>();
		for(int i=0; i < list.length; i++){
			if (place != null && i == place){
				items.add(newItem);
			}
			items.add(list[i]);
		}
		if (!items.contains(newItem)){
			items.add(newItem);
		}
		this.list = items.toArray(new Item[0]);
		listWindows = null;
		height = null;
	}

	/**
	 * Returns null when no direct child has the uid.
	 */
	public Integer getItemPosition(String itemUid) {
		if (itemUid != null) {
			for (int i = 0; i < list.length; i++) {
				if (itemUid.equals(list[i].getUid())) {
					return i;
				}
			}
		}
		return null;
	}

	public ItemWindow [] getWindows(){
		if (listWindows == null) {
			List<ItemWindow> windows = new LinkedList<>();
			for (Item item : list) {
				if (item instanceof ItemWindow) {
					windows.add((ItemWindow) item);
				}
			}
			listWindows = windows.toArray(new ItemWindow[0]);
		}
		return listWindows;
	}

	/**
	 * Compares by identity and checks direct children only.
	 */
	public boolean isChild(Item item) {
		for (Item l : list) {
			if (l == item) {
				return true;
			}
		}
		return false;
	}

	public void resetHeight(){
		height = null;
	}

	/**
	 * Cached maximum room height; 0 when the floor has no rooms.
	 */
	public float getHeight(){
		if (height == null){
			float h = 0;
			for(Item item : list){
				if (item instanceof ItemRoom){
					h = Math.max(h, ((ItemRoom)item).height);
				}
			}
			height = h;
		}
		return height;
	}

	public void removeItem(Item child) {
		// Points and walls are ignored here; for other items every equal entry is removed.
		if (!(child instanceof ItemPoint) && !(child instanceof ItemWall)) {
			List<Item> items = new LinkedList<>();
			Collections.addAll(items, list);
			for (Item line : new ArrayList<Item>(items)) {
				if (line.equals(child)) {
					items.remove(line);
				}
			}
			this.list = items.toArray(new Item[0]);
			listWindows = null;
			height = null;
		}
	}

	public Item[] getChildren(){
		return list;
	}

	@Override
	public ItemMaterial[] getMaterials() {
		return null;
	}
}

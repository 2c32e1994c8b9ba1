/*
 * Base of the plan's item tree: each item holds a uid, its own layout, an optional parent and
 * lazily built editor drawables, and subclasses supply children and drawables. Tree walks are
 * depth-first and visit the item before its children; they back lookup by uid, flattening,
 * drawable collection, uid de-duplication and the highest numeric uid. Layout changes are copied
 * in and then pushed to any drawables already built.
 */
package com.obrera.library.model.item;

import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class Item {

	private final ItemLayout layout = new ItemLayout();
	private DrawablesEditor drawables = null;
	private Item parentItem = null;

	private String uid;

	/**
	 * With no uid provider the copy reuses the prototype's uid; otherwise a fresh one is created.
	 * The prototype's layout is copied into this item's own layout.
	 */
	public Item(Item prototype, ProviderUid providerUid) {
		this(providerUid == null ? prototype.uid : providerUid.createUid());
		prototype.getLayout(layout);
	}

	public Item(String uid){
		this.uid = uid;
	}

	@Nullable
	public abstract ItemMaterial[] getMaterials();

	protected DrawablesEditor createDrawables(){
		return null;
	}

	public Item[] getChildren(){
		return null;
	}

	/**
	 * Depth-first search: a child's whole subtree is searched before its next sibling, and the
	 * first match wins. Null children and a null uid are skipped.
	 */
	public Item getChild(String uid){
		if (uid == null){
			return null;
		}
		Item [] children = getChildren();
		if (children != null) {
			for (Item child : children) {
				if (child != null) {
					if (uid.equals(child.getUid())) {
						return child;
					}
					Item item = child.getChild(uid);
					if (item != null) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The uid must not be null; for example "room/3" gives false and "w12" gives true.
	 */
	public static boolean isIdForItemNs(String uid){
		// Check not for pr/ ground/ room/
		return !uid.startsWith("pr/") && !uid.startsWith("ground/")&& !uid.startsWith("room/");
	}
	public String getUid(){
		return uid;
	}

	public Item getParentItem(){
		return parentItem;
	}

	public void setParentItem(Item item){
		parentItem = item;
	}

	public void setLayout(ItemLayout params){
		layout.set(params);
		onLayoutChanged(params);
	}

	/**
	 * Copies the layout into the caller's object, so callers never hold this item's own layout
	 * instance.
	 */
	public ItemLayout getLayout(ItemLayout reuse){
		return reuse.set(layout);
	}

	/**
	 * Position of item in plan
	 * @param tmp  - buffer to copy position
	 * @return Buffered position
	 */
	Vector2 getLayoutPosition(Vector2 tmp){
		layout.getPosition(tmp);
		return tmp;
	}

	protected void onLayoutChanged(ItemLayout layoutParams){
		if (drawables != null) {
			for (DrawableEditor d : drawables.list) {
				d.layout(layoutParams);
			}
		}
	}

	/**
	 * Provides size of item layout as scale factors
	 * @param reuse Vector to be reused
	 * @param scale True - Return layout scale values. False - Return 1 for both axes
	 * @return Provided vector set with calculated size
	 */
	public Vector2 getSize(Vector2 reuse, boolean scale){
		return reuse.set(scale ? layout.getScaleX() : 1, scale ? layout.getScaleY() : 1);
	}

	/**
	 * Drawables are built once and laid out with the current layout; if the subclass returns null,
	 * creation is tried again on each call.
	 */
	public DrawablesEditor getDrawableInstances() {
		if (drawables == null){
			drawables = createDrawables();
			if (drawables != null){
				initializeDrawable(drawables);
			}
		}
		return drawables;
	}

	/**
	 * Builds the drawables of every item in the tree as a side effect of collecting them.
	 */
	public List<DrawableEditor> getDrawableInstanceTreeList(){
		List<Item> items = getTreeList();
		ArrayList<DrawableEditor> drawables = new ArrayList<>();
		for(Item item : items){
			DrawablesEditor itemDrawables = item.getDrawableInstances();
			if (itemDrawables != null) {
				Collections.addAll(drawables, itemDrawables.list);
			}
		}
		return drawables;
	}

	protected DrawablesEditor getDrawables() {
		return drawables;
	}

	/**
	 * Drops the cached drawables and rebuilds them at once from the current layout.
	 */
	public void resetDrawable(){
		if (drawables != null) {
			drawables = null;
		}
		getDrawableInstances();
	}

	protected void initializeDrawable(DrawablesEditor drawables){
		if (drawables != null) {
			for (DrawableEditor drawable : drawables.list) {
				drawable.layout(layout);
			}
		}
	}


	/**
	 * Returns list of Items tree. Current item is first
	 * @return list of all items (including childs)
	 */
	public List<Item> getTreeList(){
		List<Item> list = new ArrayList<>();
		list.add(this);
		Item[] children = getChildren();
		if (children != null){
			for(Item child : children){
				if (child != null){
					list.addAll(child.getTreeList());
				}
			}
		}
		return list;
	}

	/**
	 * Pre-order walk: the first item seen with a uid keeps it, and a later duplicate or a null uid
	 * gets the project's next free uid before being registered.
	 */
	void fixDuplicateUids(Map<String, Item> registered, ItemProject project){
		if (uid == null || registered.containsKey(uid)){
			uid = project.getNextFreeUid();
		}
		registered.put(uid, this);
		Item[] children = getChildren();
		if (children != null){
			for(Item child : children){
				if (child != null){
					child.fixDuplicateUids(registered, project);
				}
			}
		}
	}

	/**
	 * Reads the digits after the first character, so "i42" gives 42; a uid that does not parse
	 * counts as 0, and the result is the maximum over the subtree.
	 */
	long getMaxUidNumber(){
		long value = 0;
		if (uid != null) {
			try {
				value = Long.valueOf(uid.substring(1));
			} catch (NumberFormatException ignored) {
			}
		}
		Item[] children = getChildren();
		if (children != null){
			for(Item child : children){
				if (child != null){
					value = Math.max(child.getMaxUidNumber(), value);
				}
			}
		}
		return value;
	}
}

/*
 * A measuring line drawn like a room wall: a two-point wall with thickness 20 attached to a floor.
 * Both drawing and reset get this single item's wall geometry from WallsBuilder.
 */
package com.obrera.library.model.item;

import com.obrera.library.math.Vector2;
import com.obrera.library.walls.WallsBuilder;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableWallRoom;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableWallRoomMeasurements;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

public class ItemRuler extends ItemWall {

	public ItemRuler(Vector2 start, Vector2 end, ItemFloor parent) {
		super(null, new ItemPoint(null, start), new ItemPoint(null, end));

		setParentItem(parent);

		// Set after the super call so it replaces the wall default of 10.
		thickness = 20.0F;
	}

	public ItemRuler(ItemRuler wall, ProviderUid uidProvider) {
		super(wall, uidProvider);
		setParentItem(wall.getParentItem());
	}

	@Override
	protected DrawablesEditor createDrawables() {
		final WallsInfoWall wallInfoWall = WallsBuilder.INSTANCE.build(this).get(this);
		// If the builder yields no info for this ruler, it has no drawables.
		if (wallInfoWall == null) return null;
		return DrawablesEditor.create(new DrawableEditor[]{
				new DrawableWallRoom(wallInfoWall),
				new DrawableWallRoomMeasurements(wallInfoWall)});
	}

	@Override
	public int getMinimumWidth() {
		// Half the thickness, for example 20 gives 10.
		return (int) thickness / 2;
	}

	/**
	 * Recomputes the geometry and pushes it into every existing drawable.
	 */
	public void reset() {
		final DrawablesEditor drawablesEditor = getDrawableInstances();
		if (drawablesEditor != null) {
			for (DrawableEditor drawable : drawablesEditor.list) {
				((DrawableWallRoom) drawable).reset(WallsBuilder.INSTANCE.build(this).get(this));
			}
		}
	}
}

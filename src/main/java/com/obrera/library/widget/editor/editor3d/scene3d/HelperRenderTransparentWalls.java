package com.obrera.library.widget.editor.editor3d.scene3d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.walls.Wall;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.HashSet;
import java.util.Set;

/**
 * With the transparent-walls view option, walls whose outer side faces the camera are drawn see
 * through (blended at OPACITY), so the rooms can be looked into; such walls are not picked before
 * what lies behind them.
 */
public class HelperRenderTransparentWalls {

	private static final float OPACITY = 0.3f;

	private final Set<Item> transparent = new HashSet<>();
	private final Vector3 camera = new Vector3();

	/**
	 * True when the camera, in plan units, is on the outer side of the wall.
	 */
	private boolean isFacingCamera(ItemWall wall) {
		final ItemGround ground = wall.getParentGround();
		final WallsInfo wallsInfo = ground == null ? null : ground.getWallsInfo();
		final WallsInfoWall info = wallsInfo == null ? null : wallsInfo.get((Wall) wall);
		if (info == null || wallsInfo.getOrigin() == null) {
			return false;
		}
		final Vector2 inside = new Vector2(info.getMiddle().getDirection()).rotate90(1);
		final Vector2 origin = wallsInfo.getOrigin();
		return inside.dot(camera.x - origin.x - info.getMiddle().getStart().x, camera.z - origin.y - info.getMiddle().getStart().y) < 0;
	}

	private static void setTransparent(Model3DInstance instance, boolean transparent) {
		for (Material material : instance.instance.materials) {
			if (transparent) {
				material.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, OPACITY));
			} else {
				material.remove(BlendingAttribute.Type);
			}
		}
	}

	public boolean isTransparent(Item item, Model3DInstance[] list) {
		synchronized (transparent) {
			return transparent.contains(item);
		}
	}

	/**
	 * Chooses the see-through walls for this camera and sets their materials.
	 */
	public void render(ViewOptions options, Camera camera, Scene3DRenderData data) {
		ItemLayout.from3DScale(this.camera.set(camera.position));
		synchronized (transparent) {
			transparent.clear();
			if (options.transparentWalls) {
				for (Item item : data.listItems) {
					if (item instanceof ItemWall && isFacingCamera((ItemWall) item)) {
						transparent.add(item);
					}
				}
			}
			for (Model3DInstance instance : data.list) {
				if (instance.item instanceof ItemWall) {
					setTransparent(instance, transparent.contains(instance.item));
				}
			}
		}
	}
}

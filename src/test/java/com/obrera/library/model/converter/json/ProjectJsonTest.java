/*
 * Converts a hand-built project JSON with DataLayerFixture's toItemProject and checks the item
 * tree it yields. It then checks that JSON written by fromItemProject survives a further read and
 * write unchanged. Output is compared with output, not with the source, so defaults or key order
 * added on writing do not matter.
 */
package com.obrera.library.model.converter.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrera.library.application.Application;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.manager.builtin.DataLayerFixture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A project of two floors, with a room of four walls, a door in a wall and catalog furniture,
 * goes to JSON and back unchanged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectJsonTest {

	/**
	 * Builds a Room with puid "p"+uid and four walls around a size by size square; each wall takes
	 * three puids after the room's, its own and then its two end points. For room(2, 400) that is
	 * p2 to p14, and room(23, 300) uses p23 to p35, clear of p1 and p20 to p22.
	 */
	private static JSONObject room(int uid, float size) throws Exception {
		final float[][] corners = {{0, 0}, {size, 0}, {size, size}, {0, size}};
		final JSONArray walls = new JSONArray();
		for (int i = 0; i < 4; i++) {
			// The modulo closes the outline, so the fourth wall runs from corner 3 back to (0, 0).
			final float[] a = corners[i], b = corners[(i + 1) % 4];
			walls.put(new JSONObject().put("className", "Wall").put("puid", "p" + (uid + 1 + i * 3)).put("thickness", 15)
					.put("items", new JSONArray()
							.put(new JSONObject().put("className", "Point").put("puid", "p" + (uid + 2 + i * 3)).put("x", a[0]).put("y", a[1]))
							.put(new JSONObject().put("className", "Point").put("puid", "p" + (uid + 3 + i * 3)).put("x", b[0]).put("y", b[1]))));
		}
		return new JSONObject().put("className", "Room").put("puid", "p" + uid).put("x", 100).put("y", 50).put("height", 280)
				.put("title", "Living room").put("type", 1).put("items", walls)
				.put("materials", new JSONArray().put(new JSONObject().put("name", "floor").put("texture", "wood_1")));
	}

	@Test
	public void projectGoesToJsonAndBackUnchanged() throws Exception {
		final DataLayerFixture fixture = new DataLayerFixture(null, null);
		final JSONObject source = new JSONObject().put("className", "Project").put("items", new JSONArray()
				.put(new JSONObject().put("className", "Floor").put("puid", "p1").put("title", "Ground floor").put("items", new JSONArray()
						.put(room(2, 400))
						.put(new JSONObject().put("className", "Ns").put("puid", "p20").put("id", "door_1").put("x", 200).put("y", 50).put("attachedTo", "p3"))
						.put(new JSONObject().put("className", "Ns").put("puid", "p21").put("id", "sofa_1").put("x", 250).put("y", 300).put("a", 90).put("art", "SOFA-100-RED"))))
				.put(new JSONObject().put("className", "Floor").put("puid", "p22").put("title", "Attic").put("items", new JSONArray()
						.put(room(23, 300)))));

		final ItemProject project = fixture.toItemProject.convert(source);
		final ItemFloor floor = project.getFloor(0);
		final ItemRoom room = (ItemRoom) floor.getChildren()[0];
		assertEquals(2, project.getFloors(false).size());
		assertEquals(4, room.getChildren().length);
		// The floor's JSON has no height; the 280 expected here is the room's.
		assertEquals(280f, floor.getHeight(), 0);
		// The door entry is attached to p3, the first wall of the first room, and is expected to
		// come out as an ItemDoor rather than a plain Ns item.
		assertTrue(floor.getChildren()[1] instanceof ItemDoor);
		// The "art" value of the sofa entry is expected as the SKU of its material set.
		assertEquals("SOFA-100-RED", ((ItemNs) floor.getChildren()[2]).getMaterialSet().sku);

		final String json = fixture.fromItemProject.convert(project).toString();
		assertEquals(json, fixture.fromItemProject.convert(fixture.toItemProject.convert(new JSONObject(json))).toString());
	}
}

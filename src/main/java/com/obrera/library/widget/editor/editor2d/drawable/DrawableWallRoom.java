/*
 * A wall drawn in a room view. Its default colours are fully opaque, so the outline stroke is
 * drawn as well, and it reports whether the wall it shows is a ruler.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import com.obrera.library.model.item.ItemRuler;
import com.obrera.library.walls.WallsInfoWall;

public class DrawableWallRoom extends DrawableWall {

    private final boolean renderForRuler;

    public DrawableWallRoom(DrawableWallRoom wall) {
        super(wall);
        renderForRuler = wall.renderForRuler;
    }

    public boolean isForRuler() {
        return renderForRuler;
    }

    public DrawableWallRoom(WallsInfoWall info) {
        super(info);
        // Assigned after super(info) returns, so the field still reads false while the parent
        // constructor runs reset.
        renderForRuler = info != null && info.getWall() instanceof ItemRuler;
    }

    @Override
    protected int getColorDefault(boolean hidden, boolean selected) {
        // Selected walls are opaque green, or translucent green when hidden, and all other walls
        // are opaque grey.
        return selected ? (hidden ? 0x6600B368 : 0xFF00B368) : 0xFF5F6975;
    }

    @Override
    public int getLevel() {
        return -3;
    }
}

package com.obrera.library.widget.fab.animation;

import android.graphics.Point;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Geometry of one fab-to-paper animation, in the paper's coordinates: the circle the fab turns
 * into sits margin away from the paper's bottom-right corner, and the reveal grows from it to the
 * far corner.
 */
class FabAnimationData {
	final Point fabSize;
	final int paperWidth;
	final int paperHeight;
	final int margin;
	final int radius;
	final Point center;
	final float radiusBig;

	FabAnimationData(FloatingActionButton button, int paperWidth, int paperHeight, int margin, int radius) {
		this.fabSize = new Point(button.getWidth(), button.getHeight());
		this.paperWidth = paperWidth;
		this.paperHeight = paperHeight;
		this.margin = margin;
		this.radius = radius;
		this.center = new Point(paperWidth - margin - radius, paperHeight - margin - radius);
		this.radiusBig = (float) Math.hypot(center.x, center.y);
	}
}

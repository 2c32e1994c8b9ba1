// Stands in for CircularReveal's io.codetail.widget.RevealFrameLayout (ozodrukh, not served by any registry).
package io.codetail.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Parent of revealed views; the framework clips the reveal itself, so this is a plain FrameLayout.
 */
public class RevealFrameLayout extends FrameLayout {

	public RevealFrameLayout(Context context) {
		super(context);
	}
}

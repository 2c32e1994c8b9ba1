/*
 * Every build method makes a popup view and passes it to one placement routine. That routine first
 * closes the current popup, then adds the new one to the activity's content root with a fixed
 * width and top-start gravity. The builder holds a single popup reference: show sets it, the
 * popup's close button and close clear it, and isPropertiesVisible reads it. Horizontal placement
 * comes from an explicit x or the anchor view, and vertical placement from the anchor's bottom
 * edge, or the top when there is no anchor.
 */
package com.obrera.library.widget.editor.popup;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorStatistics;
import com.obrera.library.widget.editor.popup.floors.FloorsPopupView;
import com.obrera.library.widget.editor.popup.itemselect.ItemSelectChooserPopupView;
import com.obrera.library.widget.editor.popup.properties.ItemGroundPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupView;
import com.obrera.library.widget.popupview.PopupView;

/**
 * Shows the editor's popups over the activity's content, one at a time: a new popup closes the
 * one before. A popup sits below the view that opened it, or at the right edge.
 */
public class EditorPopupBuilder {

	private PopupView popup = null;

	public EditorPopupBuilder() {
	}

	private void show(FragmentActivity activity, PopupView popup, View anchor, Integer x) {
		// Closing first removes and disposes the previous popup before the field is overwritten;
		// without it the old view would stay on screen and never be released.
		close();
		final ViewGroup root = activity.findViewById(android.R.id.content);
		// With no content root the new popup is disposed and never shown, and the field stays null
		// because close already cleared it.
		if (root == null) {
			popup.dispose();
			return;
		}
		this.popup = popup;
		// The popup's own close button goes through close, so the field is cleared and the view
		// disposed the same way as when another popup replaces it.
		popup.setOnCloseClickListener(v -> close());

		final int margin = activity.getResources().getDimensionPixelSize(R.dimen.editor_popup_margin);
		// Width is the catalog view's width; height wraps the content.
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				activity.getResources().getDimensionPixelSize(R.dimen.catalog_view_width), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
		// Without an anchor y stays 0, so the popup starts at the top, pushed down only by the
		// margin.
		int y = 0;
		if (anchor != null) {
			final int[] location = new int[2];
			anchor.getLocationInWindow(location);
			// The bottom edge of the anchor in window coordinates, e.g. an anchor at window y 120
			// with height 48 gives 168, which getViewY then converts before the margin is added.
			y = location[1] + anchor.getHeight();
		}
		// An explicit x, such as a tap point, takes precedence over the anchor's position.
		params.leftMargin = (x != null ? PopupView.getViewX(activity, x) : PopupView.getViewX(activity, anchor)) + margin;
		params.topMargin = PopupView.getViewY(activity, y) + margin;
		params.bottomMargin = margin;
		root.addView(popup, params);
	}

	public void buildFloors(FragmentActivity activity, HelperEditor helper, View anchor, ItemProject project, boolean readOnly, HelperEditorStatistics statistics) {
		show(activity, new FloorsPopupView(activity, helper, project, readOnly, statistics), anchor, null);
	}

	public void buildItemSelectChooser(FragmentActivity activity, HelperEditor helper, PointF point, Item[] items) {
		// The chooser has no anchor, so it sits at the top at the tapped x, and it is given this
		// builder.
		show(activity, new ItemSelectChooserPopupView(activity, items, helper, this), null, (int) point.x);
	}

	/**
	 * Rooms, grounds and other items each have their own popup.
	 */
	public void buildProperties(FragmentActivity activity, HelperEditor helper, ItemProject project, Item item) {
		final PopupView view;
		if (item instanceof ItemRoom) {
			view = new ItemRoomPropertiesPopupView(activity, helper, project, (ItemRoom) item);
		} else if (item instanceof ItemGround) {
			view = new ItemGroundPropertiesPopupView(activity, helper, project, (ItemGround) item);
		} else {
			view = new ItemPropertiesPopupView(activity, helper, project, item);
		}
		// Property popups get neither anchor nor x.
		show(activity, view, null, null);
	}

	/**
	 * Removes the open popup, if any, and releases it.
	 */
	public void close() {
		// The field is cleared before the view is removed and disposed, so a nested call to close
		// during removal finds nothing and the popup is disposed once.
		final PopupView popup = this.popup;
		this.popup = null;
		if (popup != null) {
			// A popup that was never attached is still disposed, just not removed.
			if (popup.getParent() instanceof ViewGroup) {
				((ViewGroup) popup.getParent()).removeView(popup);
			}
			popup.dispose();
		}
	}

	public boolean isPropertiesVisible() {
		// True only while a property popup (room, ground or other item) is open; false for floors,
		// the chooser, or no popup.
		return popup instanceof PropertiesPopupView;
	}
}

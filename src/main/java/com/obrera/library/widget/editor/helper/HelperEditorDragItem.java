package com.obrera.library.widget.editor.helper;

import android.content.ClipData;
import android.graphics.PointF;
import android.view.DragEvent;
import android.view.View;

import com.obrera.library.model.item.builder.ItemBuilder;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.editor.catalog.CatalogItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Drags catalog items into the editor. While a drag runs, the registered text fields take no
 * drops, so the item does not end up as text in the search field.
 */
public class HelperEditorDragItem {

	/**
	 * The local state of a drag started here.
	 */
	private static class Dragged {
		final CatalogItem item;
		final boolean forSearch;

		Dragged(CatalogItem item, boolean forSearch) {
			this.item = item;
			this.forSearch = forSearch;
		}
	}

	private final List<WeakReference<EditTextWithValidator>> editTexts = new ArrayList<>();
	private WeakReference<CatalogItemView> dragging = null;

	@Inject
	public HelperEditorDragItem() {
	}

	public void addEditTextToDisable(EditTextWithValidator editText) {
		editTexts.add(new WeakReference<>(editText));
	}

	public boolean isDragging(CatalogItemView view) {
		return dragging != null && dragging.get() == view;
	}

	private void setEditTextsDragEnabled(boolean enabled) {
		for (WeakReference<EditTextWithValidator> reference : editTexts) {
			final EditTextWithValidator editText = reference.get();
			if (editText != null) {
				editText.setDragEnabled(enabled);
			}
		}
	}

	/**
	 * The clip carries the item's p5d uri; forSearch marks items dragged from search results.
	 */
	public void startDrag(CatalogItemView view, CatalogItem item, View.DragShadowBuilder shadow, boolean forSearch) {
		setEditTextsDragEnabled(false);
		final ClipData data = ClipData.newRawUri(item.id, ItemBuilder.createItemUri(item));
		if (view.startDragAndDrop(data, shadow, new Dragged(item, forSearch), 0)) {
			dragging = new WeakReference<>(view);
		} else {
			setEditTextsDragEnabled(true);
		}
	}

	/**
	 * Items dropped on the view are added where they fall, unless they fall back on the catalog.
	 */
	public void setDropTarget(View view, HelperEditor helper) {
		view.setOnDragListener((v, event) -> {
			switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					return event.getLocalState() instanceof Dragged;
				case DragEvent.ACTION_DROP:
					final Dragged dragged = (Dragged) event.getLocalState();
					if (helper.catalogViewHelper == null || !helper.catalogViewHelper.isPositionOnCatalogView((int) event.getX())) {
						helper.addItem(dragged.item, new PointF(event.getX(), event.getY()), dragged.forSearch ? StatisticsEventEditor.ItemAddSource.catalog_search_drag : StatisticsEventEditor.ItemAddSource.catalog_drag);
					}
					return true;
				case DragEvent.ACTION_DRAG_ENDED:
					dragging = null;
					setEditTextsDragEnabled(true);
					return true;
			}
			return true;
		});
	}
}

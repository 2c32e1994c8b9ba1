package com.obrera.library.widget.editor.editaction;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.widget.editor.editor3d.model.Model3DLoaderTask;

/**
 * Opens or closes a door or another openable item. The undo is an OpenCloseAction with the
 * previous state.
 */
public class OpenCloseAction extends EditAction {

	private final boolean closed;

	public OpenCloseAction(String uid, boolean closed) {
		super(uid);
		this.closed = closed;
	}

	@Override
	public void execute(EditActionProvider provider) {
		final Item item = provider.getItem(uid);
		if (item instanceof ItemNs) {
			((ItemNs) item).setClosed(closed);
		}
	}

	@Override
	public void update(EditActionProvider provider) {
		final Item item = provider.getItem(uid);
		onItemChanged(provider, item);
		// The open and the closed state have different models.
		if (item instanceof ItemNs && provider.scene3D != null) {
			Model3DLoaderTask.queue(item, provider, "item_open_close_" + uid);
		}
	}
}

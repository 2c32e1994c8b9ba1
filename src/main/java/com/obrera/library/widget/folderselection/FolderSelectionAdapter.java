/*
 * Adapts a copied list of folders for a list view, placing a header row at position 0 ahead of
 * them. The selected folder is remembered by value and reapplied whenever a row is bound, so the
 * highlight follows the folder across recycled row views.
 */
package com.obrera.library.widget.folderselection;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.model.Folder;
import com.obrera.library.services.utility.Formatter;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectionAdapter extends BaseAdapter {

	private final List<Folder> list = new ArrayList<>();
	private final Formatter formatter;
	/**
	 * Selection is held as the tapped folder; the row view currently showing it is kept so its
	 * highlight can be cleared.
	 */
	private View selected = null;
	private Folder selectedFolder = null;

	public FolderSelectionAdapter(List<Folder> list, Formatter formatter) {
		this.formatter = formatter;
		this.list.addAll(list);
	}

	/**
	 * An empty list gives no rows, including no header. For example, 3 folders give 4 rows, and
	 * getItem(1) returns the first folder.
	 */
	@Override public int getCount() { return this.list.size() > 0 ? this.list.size() + 1 : 0; }
	/**
	 * Position 0 is the header, so getItem returns null there.
	 */
	@Override public Folder getItem(int position) { return position > 0 ? this.list.get(position - 1) : null; }
	public Folder getSelected() { return this.selectedFolder; }
	@Override public long getItemId(int position) { return position; }
	@Override public int getViewTypeCount() { return 2; }
	@Override public int getItemViewType(int position) { return position == 0 ? 0 : 1; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// True for folder rows, false for the header.
		boolean value = getItemViewType(position) == 1;

		if (convertView == null) {
			if (value) {
				(convertView = new FolderSelectionView(parent.getContext())).setOnClickListener(v -> {
					// Clears the highlight on the previously tapped row view before marking the
					// new one.
					if (this.selected != null) this.selected.setSelected(false);
					v.setSelected(true);
					this.selected = v;
					this.selectedFolder = ((FolderSelectionView) v).getFolder();
				});
			} else {

				TextView view = new TextView(parent.getContext());
				(convertView = view).setLayoutParams(new AbsListView.LayoutParams(-1, (int) parent.getResources().getDimension(R.dimen.folder_selection_header_height)));
				view.setTextColor(0xff747474);
				view.setText(parent.getContext().getText(R.string.folders));
				view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

				convertView.setBackgroundColor(0xffededed);

				convertView.setBackgroundResource(R.drawable.folder_selection_header_background);
				convertView.setPadding((int) parent.getResources().getDimension(R.dimen.folder_selection_padding), 0, 0, 0);
			}
		}

		if (value) {
			Folder folder = getItem(position);
			((FolderSelectionView) convertView).setFolder(folder, this.formatter);
			// Compares by equals, so a recycled view showing another folder has its highlight
			// turned off.
			boolean isSelected = this.selectedFolder != null && this.selectedFolder.equals(folder);
			convertView.setSelected(isSelected);
			// Keeps the stored row view pointing at whichever view now shows the selected folder.
			if (isSelected) this.selected = convertView;
		}

		return convertView;
	}
}

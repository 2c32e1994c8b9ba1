/*
 * A list row that shows a folder with an icon, a fixed height and left-aligned text. setFolder
 * stores the folder, which the adapter's click handler reads back with getFolder. It also renders
 * two lines: the title, larger and in dark grey, and then the localized "modified" label with the
 * folder's update date, formatted by the Formatter for the current language.
 */
package com.obrera.library.widget.folderselection;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.model.Folder;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.drawable.DrawableUtils;

public class FolderSelectionView extends TextView {

	private Folder model = null;

	public FolderSelectionView(Context context) {

		super(context);

		// Puts the grey folder icon on the left, separated from the text by the same padding that
		// sets the left inset.
		setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.INSTANCE.vector(context, R.drawable.icon_folder, 0xff616161), null, null, null);

		final int padding = (int) context.getResources().getDimension(R.dimen.folder_selection_padding);

		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		setPadding(padding, 0, 0, 0);
		setCompoundDrawablePadding(padding);

		setLayoutParams(new AbsListView.LayoutParams(-1, (int) getResources().getDimension(R.dimen.folder_selection_view_height)));

		setBackgroundResource(R.drawable.folder_selection_view_background);
	}

	public Folder getFolder() { return this.model; }

	public void setFolder(Folder model, Formatter formatter) {
		this.model = model;

		// The text is built as HTML, so the title line and the date line are split by a break tag.
		setText(SpanUtils.fromHtml("<big>"
				+ "<font color=\"#444444\">" + model.title + "</font>"
				+ "</big><br />"
				+ getResources().getString(R.string.modified) +": "
				+ formatter.dateForCurrentLanguage(getContext(), model.getDateUpdatedForUser())));
	}
}

/*
 * Feeds a popup list with an array of DropdownItem entries, inflating either a text row or a
 * separator row depending on the view type. getView fills each text row from the item's second
 * field. It highlights the row whose first field equals the key passed to setSelected, which
 * stores that key and makes the attached list redraw.
 */
package com.obrera.library.widget.dropdown;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;

class DropdownAdapter extends BaseAdapter {

    private final int colorSelected;
    private final int colorSelectedBackground;

    /**
     * Key of the highlighted item, compared with each item's first field; null means no row is
     * highlighted.
     */
    private String selected = null;
    private final DropdownItem[] options;

    public DropdownAdapter(DropdownItem[] options, int colorSelected, int colorSelectedBackground) {
        super();
        this.options = options;
        this.colorSelected = colorSelected;
        this.colorSelectedBackground = colorSelectedBackground;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public int getItemViewType(int position) {
        // The test is by reference, so only the shared DROPDOWN_SEPARATOR instance counts as a
        // separator. It gets type 1 and everything else gets 0, matching the two types declared in
        // getViewTypeCount, so recycled views keep the layout that fits them.
        return DropdownItem.DROPDOWN_SEPARATOR == getItem(position) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);

        if (convertView == null) {
            if (viewType == 0) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dropdown_item, parent, false);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dropdown_separator, parent, false);
            }
        }

        if (viewType == 0) {
            final DropdownItem option = getItem(position);
            final TextView textView = ((TextView) convertView);

            textView.setText((CharSequence) option.second);

            if (selected != null && selected.equals(option.first)) {
                textView.setTextColor(colorSelected);
                textView.setBackgroundColor(colorSelectedBackground);
            } else {
                textView.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.drawer_text));
                textView.setBackground(null);
            }
        }

        return convertView;
    }

    public void setSelected(String option) {
        selected = option;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public DropdownItem getItem(int position) {
        return options[position];
    }

}

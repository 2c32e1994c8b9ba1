package com.obrera.library.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Spinner adapter over a fixed array whose rows can each get their own text colour (null gives
 * the default back; rows are inflated anew so no colour lingers). With hideFirstInDropDown the first row, a prompt, is left out of the open list.
 */
public class SpinnerAdapter<T> extends ArrayAdapter<T> {

	private final SparseArray<Integer> textColors = new SparseArray<>();
	private final boolean hideFirstInDropDown;

	public SpinnerAdapter(Context context, T[] items, boolean hideFirstInDropDown) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.hideFirstInDropDown = hideFirstInDropDown;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		return colorize(position, super.getView(position, null, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
		final View view = colorize(position, super.getDropDownView(position, null, parent));
		if (hideFirstInDropDown && position == 0) {
			view.setVisibility(View.GONE);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		return view;
	}

	public void setTextColor(int position, @ColorInt Integer color) {
		if (color == null) {
			textColors.remove(position);
		} else {
			textColors.put(position, color);
		}
	}

	private View colorize(int position, View view) {
		if (view instanceof android.widget.TextView) {
			final android.widget.TextView textView = (android.widget.TextView) view;
			final Integer color = textColors.get(position);
			if (color != null) {
				textView.setTextColor(color);
			}
		}
		return view;
	}
}

package com.obrera.library.widget.dropdown;

import androidx.core.util.Pair;

/**
 * One row of a dropdown: first is the id that selection matches, second the label shown.
 */
public class DropdownItem extends Pair<String, String> {

	/**
	 * Row drawn as a separator line; it can't be selected.
	 */
	public static final DropdownItem DROPDOWN_SEPARATOR = new DropdownItem(null, null);

	public DropdownItem(String id, String title) {
		super(id, title);
	}
}

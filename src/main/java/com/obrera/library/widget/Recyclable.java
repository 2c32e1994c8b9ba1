package com.obrera.library.widget;

/**
 * A view that releases what it holds (images, loads) when a list recycles it.
 */
public interface Recyclable {
	void recycle();
}

package com.obrera.library.model;

/**
 * A gallery tag from the catalog data.
 */
public class Tag {
	public final long id;
	public final String title;

	public Tag(long id, String title) {
		this.id = id;
		this.title = title;
	}
}

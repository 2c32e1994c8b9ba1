package com.obrera.library.model;

/**
 * A room type and the title a room of that type shows.
 */
public class RoomTitle {
	private final int id;
	private final String title;

	public RoomTitle(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}

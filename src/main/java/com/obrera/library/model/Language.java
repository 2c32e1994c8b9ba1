package com.obrera.library.model;

/**
 * A catalog language: its row id, its code (e.g. "en") and its title.
 */
public class Language {
	private final int id;
	private final String name;
	private final String title;

	public Language(int id, String name, String title) {
		this.id = id;
		this.name = name;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	/**
	 * The language code, as Locale.getLanguage gives it.
	 */
	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}
}

package com.obrera.library.activity.helper.auth.googleplus;

/**
 * A Google account that signed in: its id, display name and the id token the server checks.
 */
public class GooglePlusAuthResult {
	public final String id;
	public final String name;
	public final String token;

	public GooglePlusAuthResult(String id, String name, String token) {
		this.id = id;
		this.name = name;
		this.token = token;
	}
}

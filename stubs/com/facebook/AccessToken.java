// Stand-in for the Facebook SDK's AccessToken: the token of the one local account.
package com.facebook;

import java.util.Set;

public final class AccessToken {

	private static AccessToken current;

	private final String token;
	private final String userId;
	private final Set<String> permissions;

	public AccessToken(String token, String userId, Set<String> permissions) {
		this.token = token;
		this.userId = userId;
		this.permissions = permissions;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	/**
	 * Held in memory only; the Facebook SDK also persists the token.
	 */
	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}

/*
 * Stand-in for Facebook's SDK class AccessToken: the user id and token that Facebook's login screen
 * returned; LoginManager makes it the current one and clears it at logout (kept in memory only).
 */
package com.facebook;

public class AccessToken {

	private static AccessToken current;

	private final String token;
	private final String userId;

	/**
	 * The real class also needs the app id, permissions and expiry, but here a token carries only
	 * these two.
	 */
	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		return "{AccessToken userId:" + userId + "}";
	}
}

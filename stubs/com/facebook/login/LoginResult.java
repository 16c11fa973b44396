/*
 * Stand-in for Facebook's SDK class LoginResult: the access token a successful login gave.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

	private final AccessToken accessToken;

	/**
	 * The real result also holds the granted and denied permissions.
	 */
	public LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
